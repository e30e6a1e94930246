/*
 * Picasso load callback whose success and error handlers both do nothing.
 */
package com.velmevio.stignal.Activity

import com.squareup.picasso.Callback

class SetSignalStickerViewCallback : Callback {

    override fun onSuccess() {
    }

    override fun onError() {

    }
}
