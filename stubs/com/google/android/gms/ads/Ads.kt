// Stand-in for Google Mobile Ads (not served here): no network and no real ad. A load succeeds at
// once; showing a loaded interstitial opens and closes it through its listener.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.reward.RewardedVideoAd

/** Nothing is requested from a network here, so a request carries nothing. */
class AdRequest private constructor() {
    class Builder {
        fun addTestDevice(deviceId: String): Builder = this
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
}

/** A banner: a plain coloured strip once loaded. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var adListener: AdListener? = null

    init {
        setBackgroundColor(0xFFFFC107.toInt())
    }

    fun loadAd(adRequest: AdRequest) {
        adListener?.onAdLoaded()
    }
}

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adRequest: AdRequest) {
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        val listener = adListener
        listener?.onAdOpened()
        listener?.onAdClosed()
    }
}

object MobileAds {
    fun getRewardedVideoAdInstance(context: Context) = RewardedVideoAd(context)
}
