// Stand-in for Google Mobile Ads' rewarded video (not served here): no network and no real ad.
// Showing a loaded ad takes its listener through opened, started, rewarded, completed and closed.
package com.google.android.gms.ads.reward

import android.content.Context
import com.google.android.gms.ads.AdRequest

class RewardItem(val type: String, val amount: Int)

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewarded(rewardItem: RewardItem?)
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoCompleted()
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(i: Int)
}

class RewardedVideoAd(context: Context) {
    var rewardedVideoAdListener: RewardedVideoAdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adUnitId: String, adRequest: AdRequest) {
        isLoaded = true
        rewardedVideoAdListener?.onRewardedVideoAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        val listener = rewardedVideoAdListener ?: return
        listener.onRewardedVideoAdOpened()
        listener.onRewardedVideoStarted()
        listener.onRewarded(RewardItem("reward", 1))
        listener.onRewardedVideoCompleted()
        listener.onRewardedVideoAdClosed()
    }

    fun destroy(context: Context) {
        isLoaded = false
    }
}
