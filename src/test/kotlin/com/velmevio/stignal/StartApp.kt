package com.velmevio.stignal

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test

/**
 * Starts the app in its host, Robolectric, against a running sticker server (README):
 * mvn -q test -Dtest=StartApp [-Dstignal.server=http://localhost:8080/]
 * Launches the manifest's launcher activity, lets its delay run and prints the main screen.
 */
class StartApp : AppTestBase() {
    override val serverUrl: String get() = System.getProperty("stignal.server", "http://localhost:8080/")

    @Test
    fun start() {
        val main = startThroughLauncher()
        val list = main.view<RecyclerView>(R.id.rr_stickerList).arrived("the categories from $serverUrl")
        println("Heading: " + main.view<TextView>(R.id.txt_heading).text)
        println("Categories: " + (list.adapter as com.velmevio.stignal.Adapter.StickerMainCatAdapter).moArrayList.joinToString { it.category_name!! })
    }
}
