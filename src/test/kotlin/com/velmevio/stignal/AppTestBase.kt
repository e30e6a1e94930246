package com.velmevio.stignal

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.anjlab.android.iab.v3.BillingProcessor
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.Fragment.Home
import com.velmevio.stignal.Fragment.Popular
import com.velmevio.stignal.Fragment.SearchFilter
import com.velmevio.stignal.Fragment.Trending
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stickerserver.StickerServer
import java.time.Duration

/** The sticker server stand-in, once per test sandbox, on a free port. */
object TestServer {
    val url: String by lazy {
        "http://127.0.0.1:" + StickerServer.load("stubs/stickerserver/stickers.json").start(0).address.port + "/"
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    open val serverUrl: String get() = TestServer.url

    /** The app's process state lives in statics; each test starts as a fresh process would. */
    @Before
    fun freshProcess() {
        AppClass.BASE_URL = serverUrl
        AppClass.clickedTime = 0
        AppClass.isFirstTimeload = true
        AppClass.IsConnection = true
        AppClass.mainActivityLoad = false
        AppClass.subActivityLoad = false
        AppClass.mainCategoryPack = false
        Home.HomeLoad = false
        Trending.TrendingViewLoad = false
        Trending.TrendingStickerPack = false
        Popular.PopularViewLoad = false
        Popular.PopularStickerPack = false
        SearchFilter.SearchViewLoad = false
        SearchFilter.SearchStickerPack = false
        MainActivity.SignalViewAdd = false
        BillingProcessor.markPurchasedForTest(AppClass.removeAdsStignal, false)
    }

    /** Runs the main looper until the condition holds: answers and images come from other threads. */
    fun idleUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun RecyclerView.texts(id: Int): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<android.widget.TextView>(id).text.toString() }
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)
}
