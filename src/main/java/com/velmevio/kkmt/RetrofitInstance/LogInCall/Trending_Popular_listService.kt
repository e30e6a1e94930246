/*
 * Declares a Retrofit POST call to a runtime-supplied URL, whose body is parsed into
 * StickerTrending_Popular_Model.
 */
package com.velmevio.kkmt.RetrofitInstance.LogInCall

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Url

interface Trending_Popular_listService {
    @POST
    fun GetStickerData(@Url mStrUrl: String): Call<StickerTrending_Popular_Model>
}
