/*
 * Robolectric tests of how the app reacts to connectivity broadcasts and where banners appear. A
 * helper sets the active network through the ConnectivityManager shadow and sends
 * CONNECTIVITY_ACTION, which reaches the ConnectivityReceiver that AppClass registers. The
 * receiver stores the state in AppClass.IsConnection. AppClass.IsInternetConnection then shows or
 * hides the overlays of the screens flagged as loaded and reloads lists whose data had not
 * arrived. Each test starts from the statics that AppTestBase resets.
 */
package com.velmevio.stignal

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velmevio.stignal.Activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

class ConnectivityAndAdsTest : AppTestBase() {

    /** The network comes or goes, and the system says so. */
    private fun network(connected: Boolean) {
        val context = RuntimeEnvironment.getApplication()
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, connected, state))
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling the main looper delivers the broadcast, so the receiver has run and the overlays
        // are updated when network() returns.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutAConnectionTheOverlayShowsAndWhatHadNotArrivedLoadsOnceItReturns() {
        network(false)
        // Stopping the server as well as the network makes every first fetch fail, so each list
        // adapter stays null; the server is restarted in finally on its old port so TestServer.url
        // stays valid.
        TestServer.stop()
        try {
            val main = startThroughLauncher()
            val overlay = main.view<View>(R.id.cnt_internetconnection)
            assertEquals(View.VISIBLE, overlay.visibility)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            for ((container, list) in tabLists) assertEquals(null, main.list(container, list).adapter)
        } finally {
            TestServer.restart()
        }
        network(true)
        val main = MainActivity.thisMainactivity as MainActivity
        assertEquals(View.GONE, main.view<View>(R.id.cnt_internetconnection).visibility)
        // Once connected, IsInternetConnection reloads every tab whose flag says its data had not
        // arrived, so each adapter eventually becomes non-null.
        for ((container, list) in tabLists) idleUntil("list $list") { main.list(container, list).adapter != null }

        val category = main.openCategory(1)
        network(false)
        assertEquals(View.VISIBLE, main.view<View>(R.id.cnt_internetconnection).visibility)
        assertEquals(View.VISIBLE, category.view<View>(R.id.cnt_internetconnection).visibility)
        network(true)
        assertEquals(View.GONE, main.view<View>(R.id.cnt_internetconnection).visibility)
        assertEquals(View.GONE, category.view<View>(R.id.cnt_internetconnection).visibility)
    }

    @Test
    fun aReturningConnectionLoadsOnlyWhatHadNotArrived() {
        val main = startMain()
        for ((container, list) in tabLists) idleUntil("list $list") { main.list(container, list).adapter != null }
        val category = main.openCategory(1)
        val mainAdapters = tabLists.map { (container, list) -> main.list(container, list).adapter }
        val packs = category.view<RecyclerView>(R.id.rr_SubstickerList)
        val packsBefore = packs.adapter
        // A connected broadcast while already connected still runs IsInternetConnection:
        // StickersSubCategoryList.ReCallData is called with no guard, while each reload of the
        // main screen is gated on its not-yet-arrived flag.
        network(true)
        // the category screen's packs are fetched on its every connection; nothing of the main screen's
        idleUntil("the packs again") { packs.adapter !== packsBefore }
        tabLists.forEachIndexed { i, (container, list) -> assertSame(mainAdapters[i], main.list(container, list).adapter) }
    }

    @Test
    fun bannersShowForNonPurchasersOnEveryScreenThatHasOne() {
        val main = startMain()
        for (container in listOf(R.id.nav_Trending_fragment, R.id.nav_Popular_fragment, R.id.nav_SearchFilter_fragment))
            assertEquals(View.VISIBLE, main.findViewById<View>(container).findViewById<View>(R.id.adView).visibility)
        assertEquals(View.VISIBLE, main.view<View>(R.id.adView_sticker).visibility)
        val category = main.openCategory(2)
        assertEquals(View.VISIBLE, category.view<View>(R.id.adView).visibility)
        assertEquals(View.VISIBLE, category.view<View>(R.id.adView_sticker).visibility)
    }
}
