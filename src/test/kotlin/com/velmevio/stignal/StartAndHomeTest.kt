/*
 * Robolectric tests that follow the app from the splash screen to the home screen and check the
 * home screen's behaviour. They cover the launch delay, filtering categories by search text,
 * hiding the keyboard, opening a category's packs and going back, and the messages shown when the
 * server is down. Activities are built with Robolectric, and time passes only when the main looper
 * is idled. Static fields on AppClass and Home outlive each activity, so a test that nulls them or
 * stops TestServer changes what later screens see. Any test that stops the server restarts it in a
 * finally block.
 */
package com.velmevio.stignal

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.Activity.StickersSubCategoryList
import com.velmevio.stignal.Adapter.StickerMainCatAdapter
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.Splash.Splash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class StartAndHomeTest : AppTestBase() {

    /**
     * The names come from the adapter's moArrayList, not from the rows on screen, so they show the
     * adapter's list after any filtering. The `!!` fails the test if a category has no name.
     */
    private fun MainActivity.categories(): List<String> {
        val list = view<RecyclerView>(R.id.rr_stickerList).arrived("the categories")
        return (list.adapter as StickerMainCatAdapter).moArrayList.map { it.category_name!! }
    }

    @Test
    fun firstStartHoldsTheSplashForASecondThenOpensHome() {
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        // The splash is checked at 900 ms and again at 1100 ms, so the test requires the launch to
        // happen after the first check and before the second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below can still
        // take it.
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(R.anim.activity_in, shadowOf(splash).pendingTransitionEnterAnimationResourceId)
        assertTrue(splash.isFinishing)

        // MainActivity is built from the splash's own intent, so it starts as the splash launched
        // it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals("Home", main.view<TextView>(R.id.txt_heading).text)
        assertEquals(View.GONE, main.view<View>(R.id.img_refresh).visibility)
        assertEquals(View.VISIBLE, main.view<View>(R.id.nav_home_fragment).visibility)
        assertEquals(View.GONE, main.view<View>(R.id.cnt_internetconnection).visibility)
        assertEquals(listOf("Festivals", "Animals", "Funny", "Love"), main.categories())

        // a later start within the process does not hold the splash
        val again = Robolectric.buildActivity(Splash::class.java).setup().get()
        // No looper idling comes before this check, so MainActivity must already have been started
        // during setup().
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchFiltersCategoriesByNameWhateverTheCaseAndClearingRestoresTheOrder() {
        val main = startMain()
        val all = main.categories()
        // The search field is looked up inside the home container because the search tab's
        // container also has a view with the id edt_searchtxt.
        val search = main.findViewById<View>(R.id.nav_home_fragment).findViewById<EditText>(R.id.edt_searchtxt)
        // Among Festivals, Animals, Funny and Love, only Animals contains "an" in any case.
        // Likewise, only Funny contains "fu" on the next step.
        search.setText("AN")
        assertEquals(listOf("Animals"), main.categories())
        search.setText("fU")
        assertEquals(listOf("Funny"), main.categories())
        search.setText("")
        assertEquals(all, main.categories())
    }

    @Test
    fun touchingTheCategoryListHidesTheKeyboard() {
        val main = startMain()
        val imm = main.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val home = main.findViewById<View>(R.id.nav_home_fragment)
        imm.showSoftInput(home.findViewById(R.id.edt_searchtxt), 0)
        assertTrue(shadowOf(imm).isSoftInputVisible)
        home.findViewById<RecyclerView>(R.id.rr_stickerList).swipe()
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun aFreshAnswerIsReversedOnceAndFilteringDoesNotReverseAgain() {
        val main = startMain()
        assertEquals(listOf("Festivals", "Animals", "Funny", "Love"), main.categories())
        val search = main.findViewById<View>(R.id.nav_home_fragment).findViewById<EditText>(R.id.edt_searchtxt)
        search.setText("n")
        // "n" matches Animals and Funny, and the filtered list keeps their original relative
        // order.
        assertEquals(listOf("Animals", "Funny"), main.categories())
        search.setText("")
        assertEquals(listOf("Festivals", "Animals", "Funny", "Love"), main.categories())
        // a second answer from the server is again shown reversed, not flipped back
        com.velmevio.stignal.Fragment.Home.StickerMainCat_Call()
        idleUntil("the second answer") { AppClass.mStickerMainCatAdapterArrayList.first().category_name == "Festivals" }
        assertEquals(listOf("Festivals", "Animals", "Funny", "Love"), main.categories())
    }

    @Test
    fun tappingACategoryOpensItsPacksAndBackReturns() {
        val main = startMain()
        main.categories()
        // Index 2 is Funny in the order Festivals, Animals, Funny, Love. The categories() call
        // just above is made before the rows are read.
        val funny = main.view<RecyclerView>(R.id.rr_stickerList).rows()[2]
        funny.findViewById<View>(R.id.img_Stickerimage).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(StickersSubCategoryList::class.java.name, intent.component!!.className)

        val category = Robolectric.buildActivity(StickersSubCategoryList::class.java, intent).setup().get()
        assertEquals("Funny", category.view<TextView>(R.id.txt_heading).text)
        val rows = category.view<RecyclerView>(R.id.rr_SubstickerList).arrived("the packs").rows()
        assertEquals(listOf("Memes", "Office Jokes", "Laughing Faces"), rows.map { it.text(R.id.txt_stickername) })
        // The count is compared with the server's current figure for pack "23", so the test passes
        // only if the screen shows what the server sent.
        assertEquals(TestServer.downloads("23").toString(), rows[0].text(R.id.txt_downloadcount))

        category.onBackPressed()
        assertTrue(category.isFinishing)
        // Going back must also clear the shared flag AppClass.subActivityLoad.
        assertFalse(AppClass.subActivityLoad)
        assertEquals(R.anim.activity_back_in, shadowOf(category).pendingTransitionEnterAnimationResourceId)
    }

    @Test
    fun typingInASearchBoxBeforeTheFirstAnswerCrashesNothing() {
        // as on a fresh start: no categories and no packs have arrived yet
        com.velmevio.stignal.Fragment.Home::class.java.getDeclaredField("StickerMainCatAdapterArrayList")
            .apply { isAccessible = true }.set(null, null)
        // The private static list in Home is set to null by reflection, since static fields take a
        // null receiver, and AppClass's search list is nulled as well. Stopping the server next
        // keeps any answer from refilling them.
        AppClass.mSearch_ModelArrayList = null
        TestServer.stop()
        try {
            val main = startMain()
            // Each container gets a search text that is then cleared, so both the filter path and
            // the restore path run on null lists. The test passes if nothing throws.
            for (container in listOf(R.id.nav_home_fragment, R.id.nav_SearchFilter_fragment)) {
                val search = main.findViewById<View>(container).findViewById<EditText>(R.id.edt_searchtxt)
                search.setText("an")
                search.setText("")
            }
        } finally {
            // The restart sits in finally so later tests have a server even if this test fails.
            TestServer.restart()
        }
    }

    @Test
    fun whenTheServerCannotBeReachedEachScreenTradesItsProgressForAMessage() {
        val main = startMain()
        // Row 1 is Animals. The click happens while the server is still up, so the intent for the
        // category screen exists before the server stops.
        main.view<RecyclerView>(R.id.rr_stickerList).arrived("the categories").rows()[1]
            .findViewById<View>(R.id.img_Stickerimage).performClick()
        val failed = main.getString(R.string.load_failed)
        // The server stops after the intent is taken but before the category activity is built, so
        // that screen's packs request is the one that fails.
        TestServer.stop()
        try {
            val category = Robolectric.buildActivity(StickersSubCategoryList::class.java, shadowOf(main).nextStartedActivity).setup().get()
            idleUntil("the packs to fail") { category.view<View>(R.id.cnt_prog).visibility == View.GONE }
            assertEquals(failed, ShadowToast.getTextOfLatestToast())
            // The toast record is reset so the next assertion sees only toasts from the freshly
            // started main screen.
            ShadowToast.reset()
            val again = startMain()
            // Every tab container in tabLists must hide its progress view.
            for ((container, _) in tabLists)
                idleUntil("tab $container to fail") { again.findViewById<View>(container).findViewById<View>(R.id.cnt_prog).visibility == View.GONE }
            assertEquals(failed, ShadowToast.getTextOfLatestToast())
        } finally {
            TestServer.restart()
        }
    }
}
