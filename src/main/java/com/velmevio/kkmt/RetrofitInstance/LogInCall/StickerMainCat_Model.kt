/*
 * Gson target for the category list reply: a status code and message, plus a data array whose
 * items each carry an id, a category name and an image, all kept as nullable strings.
 */
package com.velmevio.kkmt.RetrofitInstance.LogInCall

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StickerMainCat_Model : Serializable {

    @SerializedName("ResponseCode")
    var ResponseCode: String? = null

    @SerializedName("ResponseMessage")
    var ResponseMessage: String? = null

    @SerializedName("data")
    var dataStickerPack: ArrayList<StickerMainCat_Model.data>? = null

    class data {

        @SerializedName("id")
        var id: String? = null

        @SerializedName("category_name")
        var category_name: String? = null

        @SerializedName("image")
        var image: String? = null
    }

}
