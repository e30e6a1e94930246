/*
 * Declares a POST with no body to a URL supplied whole on each call, with the reply parsed as
 * StickerDownload_Model.
 */
package com.velmevio.kkmt.RetrofitInstance.LogInCall

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Url

interface StickerDownloadService {

    @POST
    fun GetStickerDownload(@Url url: String): Call<StickerDownload_Model>

}
