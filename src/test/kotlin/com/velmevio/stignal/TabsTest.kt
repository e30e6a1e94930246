/*
 * Robolectric tests of the main screen's Trending, Popular and Search tabs. They check each tab's
 * order, case-insensitive search, keyboard hiding, the refresh button, and that an answer without
 * data leaves each list in place. Most helpers select a tab through its bottom-bar button, then
 * read the rows of the list inside that tab's fragment container. Adapter identity serves as the
 * sign of a reload: a new adapter object means the list was rebuilt. The static RecallData-style
 * methods on the fragments and the category activity trigger fetches directly.
 */
package com.velmevio.stignal

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmevio.cricketscore.Retrofit2Services.MatchPointTable.ApiCallingInstance
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.Activity.StickersSubCategoryList
import com.velmevio.stignal.Fragment.Home
import com.velmevio.stignal.Fragment.Popular
import com.velmevio.stignal.Fragment.SearchFilter
import com.velmevio.stignal.Fragment.Trending
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import okhttp3.OkHttpClient

class TabsTest : AppTestBase() {

    /**
     * The bottom-bar button, fragment container and list id go together. Search reuses the list id
     * rr_stickerList from the home screen, so the container is what tells the two apart.
     */
    private fun MainActivity.popularRows() = tabRows(R.id.bottom_Popular, R.id.nav_Popular_fragment, R.id.rr_PopularstickerList)

    private fun MainActivity.searchRows() = tabRows(R.id.bottom_search, R.id.nav_SearchFilter_fragment, R.id.rr_stickerList)

    private fun names(rows: List<View>) = rows.map { it.text(R.id.txt_stickername) }

    @Test
    fun trendingListsThePacksByLikes() {
        val main = startMain()
        val rows = main.trendingRows()
        assertEquals("Trending", main.view<TextView>(R.id.txt_heading).text)
        assertEquals(View.VISIBLE, main.view<View>(R.id.nav_Trending_fragment).visibility)
        assertEquals(listOf("Laughing Faces", "Memes", "Cats", "Hearts", "Dogs", "Sweet Couples", "Office Jokes"), names(rows))
    }

    @Test
    fun popularListsThePacksByDownloads() {
        val main = startMain()
        // toInt throws if a count is not plain digits, which fails the test.
        val counts = main.popularRows().map { it.text(R.id.txt_downloadcount).toInt() }
        assertEquals("Popular", main.view<TextView>(R.id.txt_heading).text)
        assertEquals(7, counts.size)
        // Sorting and comparing checks for non-increasing download counts, so equal counts in
        // either order still pass.
        assertEquals(counts.sortedDescending(), counts)
    }

    @Test
    fun searchFiltersPacksByNameWhateverTheCaseAndEmptyTextRestoresAll() {
        val main = startMain()
        val all = names(main.searchRows())
        assertEquals("Search", main.view<TextView>(R.id.txt_heading).text)
        assertEquals(7, all.size)
        val search = main.findViewById<View>(R.id.nav_SearchFilter_fragment).findViewById<EditText>(R.id.edt_searchtxt)
        // Of the seven pack names, only "Cats" contains "ca" in any case; "Faces" has "ac"
        // instead.
        search.setText("cA")
        assertEquals(listOf("Cats"), names(main.searchRows()))
        search.setText("")
        assertEquals(all, names(main.searchRows()))
    }

    @Test
    fun searchHidesTheKeyboardWhenItLosesFocusOrTheListIsTouched() {
        val main = startMain()
        main.searchRows()
        val fragment = main.findViewById<View>(R.id.nav_SearchFilter_fragment)
        val search = fragment.findViewById<EditText>(R.id.edt_searchtxt)
        val imm = main.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        search.requestFocus()
        imm.showSoftInput(search, 0)
        // Clearing focus alone must hide the keyboard. The keyboard is shown again afterwards so
        // the swipe case is tested separately.
        search.clearFocus()
        assertFalse(shadowOf(imm).isSoftInputVisible)
        imm.showSoftInput(search, 0)
        fragment.findViewById<RecyclerView>(R.id.rr_stickerList).swipe()
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun refreshFetchesTheCurrentTabAgainAndIsHiddenOnHome() {
        val main = startMain()
        val refresh = main.view<View>(R.id.img_refresh)
        // For each tab, the adapter is recorded before refresh is clicked. The wait ends only when
        // a different adapter object is set, which shows the tab rebuilt its list.
        for ((tab, container, list) in listOf(
            Triple(R.id.bottom_Trending, R.id.nav_Trending_fragment, R.id.rr_TrendingstickerList),
            Triple(R.id.bottom_search, R.id.nav_SearchFilter_fragment, R.id.rr_stickerList),
            Triple(R.id.bottom_Popular, R.id.nav_Popular_fragment, R.id.rr_PopularstickerList))) {
            main.tabRows(tab, container, list)
            val rows = main.list(container, list)
            val before = rows.adapter
            assertEquals(View.VISIBLE, refresh.visibility)
            refresh.performClick()
            idleUntil("the list of tab $tab again") { rows.adapter !== before }
        }
        // Popular shows the server's counts as they are now
        (URL(TestServer.url + "download_pack?pack_id=23").openConnection() as HttpURLConnection).apply { requestMethod = "POST" }.inputStream.close()
        val list = main.findViewById<RecyclerView>(R.id.rr_PopularstickerList)
        val before = list.adapter
        refresh.performClick()
        idleUntil("Popular again") { list.adapter !== before }
        val memes = list.rows().first { it.text(R.id.txt_stickername) == "Memes" }
        // Memes is pack 23 here, so after refresh its row must show the server's new count.
        assertEquals(TestServer.downloads("23").toString(), memes.text(R.id.txt_downloadcount))

        main.view<View>(R.id.bottom_home).performClick()
        // Switching to Home hides the refresh button again.
        assertEquals(View.GONE, refresh.visibility)
    }

    @Test
    fun anAnswerWithoutItsListLeavesWhatEachScreenShows() {
        val main = startMain()
        val category = main.openCategory(1)
        // Four lists are watched: the three tab lists plus the opened category's pack list.
        val lists = tabLists.map { (container, list) -> main.list(container, list) } + category.view<RecyclerView>(R.id.rr_SubstickerList)
        lists.forEach { it.arrived("list ${it.id}") }
        // Opening the category asks again for any tab whose answer was still out; those answers land first
        val calls = (ApiCallingInstance.retrofitInstance.callFactory() as OkHttpClient).dispatcher()
        idleUntil("the requests still out") { calls.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = lists.map { it.adapter }
        // While this block runs, TestServer answers these five endpoints with only a ResponseCode
        // of "0" and no data. Five fetches are triggered, one per endpoint.
        TestServer.answering("{\"ResponseCode\":\"0\"}", "get_category_list", "most_trending", "most_downloaded", "get_category_sticker_pack") { sent ->
            Home.StickerMainCat_Call()
            Trending.RecallData()
            Popular.RecallData()
            SearchFilter.RecallData()
            StickersSubCategoryList.ReCallData()
            idleUntil("the answers") { sent.get() == 5 }
            // Ten rounds of 50 ms looper idling with 10 ms sleeps give callbacks from the network
            // threads time to reach the main thread before the adapters are compared.
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
        }
        // assertSame requires every list to keep the exact adapter object it had before the empty
        // answers.
        lists.forEachIndexed { i, list -> assertSame(shown[i], list.adapter) }
    }
}
