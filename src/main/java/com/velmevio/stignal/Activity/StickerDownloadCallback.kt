/*
 * Retrofit callback for StickerDownload_Model calls. Both handlers are empty, so responses and
 * failures are ignored when this is passed to enqueue.
 */
package com.velmevio.stignal.Activity

import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerDownload_Model

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StickerDownloadCallback : Callback<StickerDownload_Model?> {
    override fun onFailure(call: Call<StickerDownload_Model?>, t: Throwable) {
    }

    override fun onResponse(call: Call<StickerDownload_Model?>, response: Response<StickerDownload_Model?>
    ) {
    }
}
