/*
 * Robolectric tests of the settings tab: the notification switch, the rate, share, more-apps and
 * about rows, and the remove-ads purchase. Stored preferences are checked across a simulated
 * restart, done by calling AppClass.onCreate again so the companion's flags are reread from
 * SharedPreferences. Purchases are driven through BillingProcessor.markPurchasedForTest, which
 * AppTestBase resets to unpurchased before each test.
 */
package com.velmevio.stignal

import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.anjlab.android.iab.v3.BillingProcessor
import com.onesignal.OneSignal
import com.velmevio.stignal.Activity.About
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.AppClass.AppClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class SettingsTest : AppTestBase() {

    private val storeLink = "https://play.google.com/store/apps/details?id=com.velmevio.stignal"

    /**
     * Taps the settings tab in the bottom bar and gives its fragment container, so lookups stay
     * inside that fragment.
     */
    private fun MainActivity.settings(): View {
        view<View>(R.id.bottom_settings).performClick()
        return findViewById(R.id.nav_setting_fragment)
    }

    /** The app's next start in a new process reads what this one stored. */
    private fun restartApp() = (RuntimeEnvironment.getApplication() as AppClass).onCreate()

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    @Test
    fun theNotificationRowSwitchesPushOffForThisAndLaterStarts() {
        // The push subscription starts on so that the logged change from subscribed=true to false
        // can be checked.
        OneSignal.setSubscription(true)
        val settings = startMain().settings()
        val switch = settings.findViewById<Switch>(R.id.swt_notify)
        assertTrue(switch.isChecked)
        settings.findViewById<View>(R.id.cnt_notify).performClick()
        assertFalse(switch.isChecked)
        assertFalse(AppClass.isNotification)
        // MainActivity observes the subscription change
        assertTrue(ShadowLog.getLogsForTag("Debug").any { "from={subscribed=true" in it.msg && "to={subscribed=false" in it.msg })
        // Setting the flag back to true in memory leaves the restart below as the only way it can
        // become false again, proving the value was stored.
        AppClass.isNotification = true
        restartApp()
        assertFalse(AppClass.isNotification)
        assertFalse(startMain().settings().findViewById<Switch>(R.id.swt_notify).isChecked)
    }

    @Test
    fun rateShareAboutAndMoreAppsOpenWhatTheySay() {
        val main = startMain()
        val settings = main.settings()
        settings.findViewById<View>(R.id.cnt_rate).performClick()
        // Each row's intent is taken from the shadow's queue in click order, so the checks must
        // follow the taps one by one.
        shadowOf(main).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals(storeLink, it.dataString)
        }
        settings.findViewById<View>(R.id.cnt_share).performClick()
        shadowOf(main).nextStartedActivity.let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertEquals("text/plain", it.type)
            assertTrue(it.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(storeLink))
        }
        settings.findViewById<View>(R.id.cnt_more).performClick()
        assertEquals(AppClass.moreApps, shadowOf(main).nextStartedActivity.dataString)
        settings.findViewById<View>(R.id.cnt_about).performClick()
        val about = Robolectric.buildActivity(About::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("1.0.5", about.view<TextView>(R.id.txt_versioncode).text)
        about.onBackPressed()
        assertTrue(about.isFinishing)
        assertEquals(R.anim.activity_back_in, shadowOf(about).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun removeAdsEndsUnpaidUnlessBoughtAndThenStaysWithoutAds() {
        val main = startMain()
        val purchase = main.settings().findViewById<View>(R.id.cnt_purchase)
        purchase.performClick()
        // Idling the main looper lets the billing result reach the app before the flags are read.
        idle()
        assertFalse(AppClass.purchasedUser)
        assertEquals(View.VISIBLE, main.settings().findViewById<View>(R.id.cnt_purchase).visibility)

        // Once the store reports the product as bought, the same tap sets purchasedUser, hides the
        // purchase row and hides the banners of the Trending and Popular tabs.
        BillingProcessor.markPurchasedForTest(AppClass.removeAdsStignal, true)
        purchase.performClick()
        idle()
        assertTrue(AppClass.purchasedUser)
        assertEquals(View.GONE, main.settings().findViewById<View>(R.id.cnt_purchase).visibility)
        for (tab in listOf(R.id.nav_Trending_fragment, R.id.nav_Popular_fragment))
            assertEquals(View.GONE, main.findViewById<View>(tab).findViewById<View>(R.id.adView).visibility)

        // After the restart the stored flag keeps ads off: the sheet still opens, and neither the
        // interstitial nor the rewarded ad is loaded.
        restartApp()
        assertTrue(AppClass.purchasedUser)
        val later = startMain()
        later.trendingRows()[0].performClick()
        assertEquals(View.VISIBLE, later.view<View>(R.id.cnt_bottom).visibility)
        assertEquals(View.GONE, later.view<View>(R.id.adView_sticker).visibility)
        assertFalse(AppClass.mGoogleInterstitialAd.isLoaded)
        assertFalse(AppClass.mRewardedVideoAd.isLoaded)
    }

    @Test
    fun checkRemoveAdsAtStartFollowsTheStore() {
        startMain()
        idle()
        // The default true is passed so the check fails unless false was actually written under
        // the purchase key.
        assertFalse(AppClass.sharedPreferences.getBoolean(AppClass.purchase, true))
        assertFalse(AppClass.purchasedUser)

        // bought on another install: the store says so when billing starts
        BillingProcessor.markPurchasedForTest(AppClass.removeAdsStignal, true)
        // This second start queries the store when billing starts and writes the purchase flag
        // before any tap.
        val main = startMain()
        idle()
        assertTrue(AppClass.sharedPreferences.getBoolean(AppClass.purchase, false))
        assertTrue(AppClass.purchasedUser)
        assertEquals(View.GONE, main.findViewById<View>(R.id.nav_Trending_fragment).findViewById<View>(R.id.adView).visibility)
    }
}
