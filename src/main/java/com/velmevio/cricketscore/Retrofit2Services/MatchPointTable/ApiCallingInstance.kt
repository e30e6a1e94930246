/*
 * Builds one Retrofit client on first access, with AppClass.BASE_URL and a Gson converter, and
 * returns that same instance on every later access.
 */
package com.velmevio.cricketscore.Retrofit2Services.MatchPointTable

import com.velmevio.stignal.AppClass.AppClass
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiCallingInstance {
    private var retrofit: Retrofit? = null

    val retrofitInstance: Retrofit
        get() {
            if (retrofit == null) {
                // The base URL is read only once, so later changes to AppClass.BASE_URL do not
                // reach the cached client.
                retrofit = Retrofit.Builder().baseUrl(AppClass.BASE_URL).addConverterFactory(
                    GsonConverterFactory.create()).build()
            }
            return retrofit!!
        }
}
