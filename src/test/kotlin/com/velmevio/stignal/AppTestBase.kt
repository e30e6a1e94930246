package com.velmevio.stignal

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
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
import org.robolectric.RuntimeEnvironment
import com.velmevio.stignal.Activity.StickersSubCategoryList
import org.robolectric.Shadows.shadowOf
import stickerserver.StickerServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import com.google.gson.Gson
import com.velmevio.kkmt.RetrofitInstance.LogInCall.StickerTrending_Popular_Model

/** The sticker server stand-in, once per test sandbox, on a free port; it can be stopped and started again. */
object TestServer {
    private val stand = StickerServer.load("stubs/stickerserver/stickers.json")
    private var server = stand.start(0)
    val url = "http://127.0.0.1:" + server.address.port + "/"

    fun stop() = server.stop(0)

    fun restart() {
        server = stand.start(server.address.port)
    }

    /** While the block runs, these paths get this body; gives how many such answers went out. */
    fun answering(body: String, vararg paths: String, block: (AtomicInteger) -> Unit) {
        val sent = AtomicInteger()
        val contexts = paths.map { path ->
            server.createContext("/$path") { exchange ->
                exchange.sendResponseHeaders(200, body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
                sent.incrementAndGet()
            }
        }
        try {
            block(sent)
        } finally {
            contexts.forEach { server.removeContext(it) }
        }
    }

    /** The server's download count of a pack, as any client reads it. */
    fun downloads(packId: String): Int {
        val connection = URL(url + "most_downloaded?limit=100").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        val answer = Gson().fromJson(connection.inputStream.reader(), StickerTrending_Popular_Model::class.java)
        return answer.dataStickerPack!!.first { it.id == packId }.download_pack!!.toInt()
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
        StickersSubCategoryList.SignalViewAdd = false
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

    /** Starts the manifest's launcher activity, lets it hand on and opens the screen it asks for. */
    fun startThroughLauncher(): MainActivity {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        var next: Intent? = null
        idleUntil("the splash screen to hand on") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /** Lays the list out (its tab may be hidden) and gives its rows. */
    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    /** A finger drawn down the view: the list takes the gesture over from its row. */
    fun View.swipe() = listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 150f)
        .forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, y, 0)) }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** Waits until the list's answer has arrived, and gives the list. */
    fun RecyclerView.arrived(what: String): RecyclerView {
        idleUntil(what) { (adapter?.itemCount ?: 0) > 0 }
        return this
    }

    /** Each tab of the main screen that fetches a list: its fragment container and the list in it. */
    val tabLists = listOf(R.id.nav_home_fragment to R.id.rr_stickerList, R.id.nav_Trending_fragment to R.id.rr_TrendingstickerList,
        R.id.nav_Popular_fragment to R.id.rr_PopularstickerList, R.id.nav_SearchFilter_fragment to R.id.rr_stickerList)

    /** A list of the main screen, inside the fragment container that holds it. */
    fun MainActivity.list(container: Int, list: Int): RecyclerView = findViewById<View>(container).findViewById(list)

    /** Opens a tab of the main screen and gives the rows of its list once they have arrived. */
    fun MainActivity.tabRows(tab: Int, container: Int, list: Int): List<View> {
        view<View>(tab).performClick()
        return this.list(container, list).arrived("the list of tab $tab").rows()
    }

    fun MainActivity.trendingRows() = tabRows(R.id.bottom_Trending, R.id.nav_Trending_fragment, R.id.rr_TrendingstickerList)

    /** Taps the category at this place of Home and opens the screen that the tap asks for. */
    fun MainActivity.openCategory(position: Int): StickersSubCategoryList {
        val list = view<RecyclerView>(R.id.rr_stickerList).arrived("the categories")
        list.rows()[position].findViewById<View>(R.id.img_Stickerimage).performClick()
        val category = Robolectric.buildActivity(StickersSubCategoryList::class.java, shadowOf(this).nextStartedActivity).setup().get()
        category.view<RecyclerView>(R.id.rr_SubstickerList).arrived("the packs")
        return category
    }

    fun installSignal() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "org.thoughtcrime.securesms"
            applicationInfo = ApplicationInfo().apply { packageName = "org.thoughtcrime.securesms" }
        })
    }

    /** Makes AppClass.ShowPosibilities() answer this on its next call. */
    fun nextRewardedAdDue(due: Boolean) {
        if (AppClass.ShowPosibilities() == due) AppClass.ShowPosibilities()
    }
}
