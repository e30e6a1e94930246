/*
 * Declares a GET to get_category_list, resolved against the Retrofit base URL and decoded into
 * StickerMainCat_Model.
 */
package com.velmevio.kkmt.RetrofitInstance.LogInCall

import retrofit2.Call
import retrofit2.http.GET

interface MainategorylistService {

    @GET("get_category_list")
    fun GetStickerData() : Call<StickerMainCat_Model>

}
