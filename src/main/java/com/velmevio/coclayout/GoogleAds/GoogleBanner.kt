/*
 * Requests a banner into the given AdView unless AppClass.purchasedUser is set, in which case the
 * view is hidden and nothing is loaded; any exception is printed and dropped.
 */
package com.velmevio.coclayout.GoogleAds

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R

/**
 * Banners for users who have not bought "remove ads"; a purchaser's banner stays hidden.
 */
object GoogleBanner {

    fun showGoogleBannerAd(activity: Activity, adView: AdView) {
        try {
            if (AppClass.purchasedUser) {
                adView.visibility = View.GONE
                return
            }
            // The listener is set before loadAd, so the view turns visible only once an ad has
            // arrived and goes GONE when loading fails.
            adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    adView.visibility = View.VISIBLE
                }
                override fun onAdFailedToLoad(errorCode: Int) {
                    adView.visibility = View.GONE
                }
            }
            adView.loadAd(AdRequest.Builder().addTestDevice(activity.resources.getString(R.string.REDMIId))
                .addTestDevice(activity.resources.getString(R.string.REDMIY1)).build())
        } catch (e: Exception) {
            System.out.print(e)
        }
    }
}
