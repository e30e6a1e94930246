/*
 * Loads, tracks and shows one shared interstitial ad held in AppClass, and skips loading when
 * AppClass.purchasedUser is true. A screen calls loadGoogleInterstitialAd to request an ad and
 * install its listener, checks isGoogleInterstitialAdLoaded, then calls showGoogleInterstitialAd,
 * which records the showing screen in thisContext. When the ad closes, the listener reloads and
 * calls showSignalStickerView on the adapter that matches the screen's type, so show must run
 * before a close event reaches the listener.
 */
package com.velmevio.coclayout.GoogleAds

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.Activity.StickersSubCategoryList
import com.velmevio.stignal.Adapter.StickerSubCatAdapter
import com.velmevio.stignal.Adapter.Trending_PopularAdapter
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R

object GoogleInterstitial {
    /**
     * Holds the screen that last showed the ad; onAdClosed reads it to pick the adapter to notify.
     */
    lateinit var thisContext : Context

    fun loadGoogleInterstitialAd(context: Context) {
        try {
            if (!AppClass.purchasedUser) {
                AppClass.mGoogleInterstitialAd.loadAd(AdRequest.Builder().addTestDevice(context.resources.getString(
                    R.string.REDMIId)).addTestDevice(context.resources.getString(R.string.REDMIY1)).build())
                AppClass.mGoogleInterstitialAd.adListener = object : AdListener() {
                    override fun onAdLoaded() {}
                    override fun onAdFailedToLoad(errorCode: Int) {
                        // A failed load retries at once, using the context captured from the
                        // original call rather than thisContext.
                        loadGoogleInterstitialAd(context)
                    }
                    override fun onAdOpened() {}
                    override fun onAdClicked() {}
                    override fun onAdLeftApplication() {}
                    override fun onAdClosed() {
                        // Requests the next ad as soon as this one is dismissed, with the showing
                        // screen's context.
                        loadGoogleInterstitialAd(thisContext)

                        // Screens of any other type get only the reload and no view callback.
                        if (thisContext is StickersSubCategoryList) {
                            StickerSubCatAdapter.showSignalStickerView()

                        }else if (thisContext is MainActivity) {
                            Trending_PopularAdapter.showSignalStickerView()

                        }
                    }
                }
            }
        } catch (e: Exception) {
            System.out.print(e)
        }
    }

    fun isGoogleInterstitialAdLoaded(): Boolean {
        return AppClass.mGoogleInterstitialAd.isLoaded
    }

    fun showGoogleInterstitialAd(context: Context) {
        try {
            thisContext = context
            AppClass.mGoogleInterstitialAd.show()
        } catch (e: Exception) {
            System.out.print(e)
        }
    }
}
