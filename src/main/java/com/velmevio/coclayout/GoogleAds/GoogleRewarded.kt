/*
 * Loads and shows one shared rewarded video ad held in AppClass, and skips loading when
 * AppClass.purchasedUser is true. loadGoogleRewardedVideoAd requests the ad with the unit id from
 * resources and installs a listener, and showGoogleRewardedVideoAd records the showing screen in
 * thisContext before playing it. When the video completes, the listener destroys the ad for that
 * screen, requests a new one and calls RedirectSignalApp on MainActivity or
 * StickersSubCategoryList, whichever type the screen is. Closing the ad also triggers a reload.
 */
package com.velmevio.coclayout.GoogleAds

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.Activity.StickersSubCategoryList
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R

object GoogleRewarded {
    lateinit var thisContext : Context

    fun loadGoogleRewardedVideoAd(context: Context){
        if (!AppClass.purchasedUser) {
            AppClass.mRewardedVideoAd.loadAd(
                context.resources.getString(R.string.Reward_Video_ads_Id),
                AdRequest.Builder().addTestDevice(context.resources.getString(R.string.REDMIId))
                    .addTestDevice(context.resources.getString(R.string.REDMIY1)).build()
            )
            AppClass.mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLoaded() {}

                override fun onRewarded(rewardItem: RewardItem?) {}

                override fun onRewardedVideoStarted() {}

                override fun onRewardedVideoAdOpened() {}

                override fun onRewardedVideoCompleted() {
                    AppClass.mRewardedVideoAd.destroy(thisContext)
                    // The reload uses the context captured from the original load call, not
                    // thisContext.
                    loadGoogleRewardedVideoAd(context)

                    // The redirect depends on video completion, not on onRewarded, which does
                    // nothing here.
                    if (thisContext is MainActivity) {
                        MainActivity.RedirectSignalApp()
                    }else if (thisContext is StickersSubCategoryList) {
                        StickersSubCategoryList.RedirectSignalApp()
                    }
                }

                override fun onRewardedVideoAdClosed() {
                    // Closing reloads as well, so a completed video that is then closed requests
                    // another load after the one made in onRewardedVideoCompleted.
                    loadGoogleRewardedVideoAd(context)
                }

                override fun onRewardedVideoAdLeftApplication() {}

                // Unlike the interstitial, a failed load is not retried here, and the next attempt
                // comes only from a later call to loadGoogleRewardedVideoAd.
                override fun onRewardedVideoAdFailedToLoad(i: Int) {}
            }
        }
    }
    fun isGoogleRewardedVideoAdLoaded(): Boolean {
        return AppClass.mRewardedVideoAd.isLoaded
    }

    fun showGoogleRewardedVideoAd(context: Context) {
        try {
            thisContext = context
            AppClass.mRewardedVideoAd.show()
        } catch (e: Exception) {
            System.out.print(e)
        }
    }
}
