/*
 * Holds the status reply of a sticker download request; Gson fills both fields by their JSON keys
 * and leaves either one null if its key is absent.
 */
package com.velmevio.kkmt.RetrofitInstance.LogInCall

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StickerDownload_Model : Serializable {

    @SerializedName("ResponseCode")
    var ResponseCode: String? = null

    @SerializedName("ResponseMessage")
    var ResponseMessage: String? = null

}
