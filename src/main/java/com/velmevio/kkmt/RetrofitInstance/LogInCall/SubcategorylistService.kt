/*
 * Declares a Retrofit POST call to a URL supplied at runtime, whose body is parsed into
 * StickerSubCat_Model.
 */
package com.velmevio.kkmt.RetrofitInstance.LogInCall

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Url

interface SubcategorylistService {
    @POST
    fun GetStickerData(@Url mStrUrl: String): Call<StickerSubCat_Model>
}
