/*
 * Robolectric tests of the pack sheet (cnt_bottom) that opens from a Trending row or a category
 * pack, and of the Add to Signal button on it. The interstitial and rewarded-ad listeners are
 * wrapped so each test can record the order of ad events against the sheet's visibility and
 * started activities, then forward to the app's listener. Expected names, sticker counts and pack
 * ids come from the sticker data TestServer loads, and download counts are read back through
 * TestServer.downloads.
 */
package com.velmevio.stignal

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.velmevio.stignal.AppClass.AppClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PackSheetTest : AppTestBase() {

    /** Records the interstitial's steps, and whether the sheet was open when the ad closed. */
    private fun spyInterstitial(sheet: View): MutableList<String> {
        val steps = ArrayList<String>()
        // The app's own listener is kept and called from onAdClosed, so the sheet still opens
        // after the ad; only opened and closed are recorded.
        val real = AppClass.mGoogleInterstitialAd.adListener!!
        AppClass.mGoogleInterstitialAd.adListener = object : AdListener() {
            override fun onAdOpened() { steps += "opened" }
            override fun onAdClosed() {
                // Recording the sheet's visibility at close proves it is still hidden while the ad
                // is up and opens only in the app's onAdClosed.
                steps += "closed, sheet " + (sheet.visibility == View.VISIBLE)
                real.onAdClosed()
            }
        }
        return steps
    }

    @Test
    fun aTrendingPackOpensItsSheetAfterTheInterstitialAndClosesByIconOrBack() {
        val main = startMain()
        val rows = main.trendingRows()
        val sheet = main.view<View>(R.id.cnt_bottom)
        val steps = spyInterstitial(sheet)
        rows[0].performClick()
        assertEquals(listOf("opened", "closed, sheet false"), steps)
        assertEquals(View.VISIBLE, sheet.visibility)
        assertEquals("Laughing Faces", sheet.findViewById<TextView>(R.id.txt_stickername).text)
        assertEquals(5, main.view<RecyclerView>(R.id.rv_stickers).adapter!!.itemCount)
        idleUntil("the tray image") { sheet.findViewById<ImageView>(R.id.img_trayimage).drawable != null }
        // After closing, the app requests a new interstitial, so one is ready for the next tap.
        assertTrue("the interstitial is loaded again", AppClass.mGoogleInterstitialAd.isLoaded)

        main.view<View>(R.id.img_close).performClick()
        assertEquals(View.GONE, sheet.visibility)
        rows[0].performClick()
        assertEquals(View.VISIBLE, sheet.visibility)
        main.onBackPressed()
        assertEquals(View.GONE, sheet.visibility)
        assertFalse(main.isFinishing)
    }

    @Test
    fun packsWithoutALinkAreComingSoonOnBothScreens() {
        val main = startMain()
        // Row 4 of Trending and row 1 of category 2 have no link in the sticker data, so a toast
        // appears instead of the sheet.
        main.trendingRows()[4].performClick()
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, main.view<View>(R.id.cnt_bottom).visibility)

        val category = main.openCategory(2)
        // The toast shadow is reset so the assertion below reads only this screen's toast, not the
        // one left from Trending.
        ShadowToast.reset()
        category.view<RecyclerView>(R.id.rr_SubstickerList).rows()[1].performClick()
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, category.view<View>(R.id.cnt_bottom).visibility)
    }

    @Test
    fun aCategoryPackOpensItsSheetAfterTheInterstitial() {
        val category = startMain().openCategory(2)
        val sheet = category.view<View>(R.id.cnt_bottom)
        val steps = spyInterstitial(sheet)
        category.view<RecyclerView>(R.id.rr_SubstickerList).rows()[0].performClick()
        assertEquals(listOf("opened", "closed, sheet false"), steps)
        assertEquals(View.VISIBLE, sheet.visibility)
        assertEquals("Memes", sheet.findViewById<TextView>(R.id.txt_stickername).text)
        assertEquals(4, category.view<RecyclerView>(R.id.rv_stickers).adapter!!.itemCount)
        category.onBackPressed()
        assertEquals(View.GONE, sheet.visibility)
        assertFalse(category.isFinishing)
    }

    @Test
    fun addToSignalRecordsTheDownloadAndOpensTheLinkInSignal() {
        installSignal()
        val main = startMain()
        main.trendingRows()[0].performClick()
        val before = TestServer.downloads("21")
        // nextRewardedAdDue(false) advances the shared even/odd counter so this tap skips the
        // rewarded ad and opens the link directly.
        nextRewardedAdDue(false)
        main.view<View>(R.id.cnt_button).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("org.thoughtcrime.securesms", intent.`package`)
        assertEquals(AppClass.mSelTrending_Popular_Model!!.signal_link, intent.dataString)
        // The download is counted on the server after the tap, so the test polls its count until
        // it has risen by exactly one.
        idleUntil("the download to be counted") { TestServer.downloads("21") == before + 1 }
    }

    @Test
    fun aDueRewardedAdPlaysToTheEndBeforeSignalOpens() {
        installSignal()
        val main = startMain()
        main.trendingRows()[0].performClick()
        val real = AppClass.mRewardedVideoAd.rewardedVideoAdListener!!
        val steps = ArrayList<String>()
        // Delegating by real keeps every other callback; only onRewardedVideoCompleted is wrapped,
        // to record whether an activity had started before the app's handler ran.
        AppClass.mRewardedVideoAd.rewardedVideoAdListener = object : RewardedVideoAdListener by real {
            override fun onRewardedVideoCompleted() {
                steps += "completed, Signal opened " + (shadowOf(main).peekNextStartedActivity() != null)
                real.onRewardedVideoCompleted()
            }
        }
        nextRewardedAdDue(true)
        main.view<View>(R.id.cnt_button).performClick()
        // The completion step with no started activity shows the link opens only after the video
        // completes.
        assertEquals(listOf("completed, Signal opened false"), steps)
        assertEquals("org.thoughtcrime.securesms", shadowOf(main).nextStartedActivity.`package`)
        assertTrue("the rewarded ad is loaded again", AppClass.mRewardedVideoAd.isLoaded)
    }

    @Test
    fun withoutSignalTheLinkOpensInAnyBrowserAndTheDownloadIsRecorded() {
        val category = startMain().openCategory(2)
        category.view<RecyclerView>(R.id.rr_SubstickerList).rows()[0].performClick()
        val before = TestServer.downloads("23")
        category.view<View>(R.id.cnt_button).performClick()
        val intent = shadowOf(category).nextStartedActivity
        // Without the package installSignal() adds, the intent names no package and is BROWSABLE,
        // so any app that handles the link can open it.
        assertNull(intent.`package`)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals(AppClass.mSelSubStickerPackModel!!.signal_link, intent.dataString)
        idleUntil("the download to be counted") { TestServer.downloads("23") == before + 1 }
    }

    @Test
    fun tapsOnAddToSignalWithinOneAndAHalfSecondsAreIgnored() {
        installSignal()
        val main = startMain()
        main.trendingRows()[0].performClick()
        val button = main.view<View>(R.id.cnt_button)
        nextRewardedAdDue(false)
        button.performClick()
        button.performClick()
        assertTrue(shadowOf(main).nextStartedActivity != null)
        // The second tap fell within the window held in AppClass.clickedTime, so no further
        // activity was started.
        assertNull(shadowOf(main).nextStartedActivity)
        // Sleeping 1500 ms passes that window; the counter is set again because the first tap
        // advanced it.
        Thread.sleep(1500)
        nextRewardedAdDue(false)
        button.performClick()
        assertTrue(shadowOf(main).nextStartedActivity != null)
    }

    @Test
    fun everySecondAddToSignalHasARewardedAdDue() {
        val first = AppClass.ShowPosibilities()
        // ShowPosibilities increments a private counter and answers true on even counts, so
        // consecutive calls alternate whatever the starting count is.
        assertEquals(!first, AppClass.ShowPosibilities())
        assertEquals(first, AppClass.ShowPosibilities())
    }

    @Test
    fun aRowTakesTheColourOfItsTrayImage() {
        val row = startMain().trendingRows()[0]
        idleUntil("the row's colour") { row.background is TransitionDrawable }
        val colour = ((row.background as TransitionDrawable).getDrawable(1) as ColorDrawable).color
        val tray = (row.findViewById<ImageView>(R.id.img_trayimage).drawable as BitmapDrawable).bitmap.getPixel(1, 1)
        // Each of the red, green and blue bytes, taken by shifting 16, 8 and 0 bits, must be
        // within 8 of the tray pixel at (1, 1); for example a tray red of 200 accepts a row red
        // from 192 to 208.
        for (shift in listOf(16, 8, 0)) assertTrue(Math.abs((colour shr shift and 255) - (tray shr shift and 255)) <= 8)
    }
}
