// Stand-in for the sticker API server (not to be had): serves the app's endpoints from the JSON
// data file beside it, counts downloads while it runs, and draws each image as a plain PNG of one
// colour per name. Run: mvn -q compile exec:java -Dexec.args="PORT [DATA_FILE]"
package stickerserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import javax.imageio.ImageIO

class Category(val id: String, val category_name: String, val image: String)

class Pack(
    val id: String, val sticker_pack_name: String, val category_id: String, val sticker_publisher: String,
    val like_pack: Int, var download_pack: Int, val signal_link: String?, val tray_image_file: String,
    val stickers: List<String>
)

class StickerData(val categories: List<Category>, val packs: List<Pack>)

class StickerServer(private val data: StickerData) {
    private val gson = Gson()

    fun start(port: Int): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.executor = Executors.newFixedThreadPool(4)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
        return server
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val base = "http://" + exchange.requestHeaders.getFirst("Host") + "/image/"
        if (path.startsWith("image/")) return send(exchange, "image/png", png(path.removePrefix("image/")))
        val answer: Map<String, Any?> = when (path) {
            "get_category_list" -> ok(data.categories.map {
                mapOf("id" to it.id, "category_name" to it.category_name, "image" to base + it.image)
            })
            "get_category_sticker_pack" -> ok(packs(base) { it.category_id == query["sticker_category_id"] })
            "most_trending" -> ok(packs(base, query["limit"], compareByDescending { it.like_pack }) { true })
            "most_downloaded" -> ok(packs(base, query["limit"], compareByDescending { it.download_pack }) { true })
            "download_pack" -> synchronized(data) {
                val pack = data.packs.find { it.id == query["pack_id"] }
                    ?: return@synchronized mapOf("ResponseCode" to "0", "ResponseMessage" to "Unknown pack")
                pack.download_pack++
                mapOf("ResponseCode" to "1", "ResponseMessage" to "Download recorded")
            }
            else -> return send(exchange, "text/plain", "Not found".toByteArray(), 404)
        }
        send(exchange, "application/json", gson.toJson(answer).toByteArray())
    }

    private fun ok(list: List<Any>) = mapOf("ResponseCode" to "1", "ResponseMessage" to "Success", "data" to list)

    private fun packs(base: String, limit: String? = null, order: Comparator<Pack>? = null, filter: (Pack) -> Boolean) =
        synchronized(data) {
            val chosen = data.packs.filter(filter).let { if (order == null) it else it.sortedWith(order) }
            chosen.take(limit?.toIntOrNull() ?: chosen.size).map { pack ->
                mapOf(
                    "id" to pack.id, "sticker_pack_name" to pack.sticker_pack_name, "category_id" to pack.category_id,
                    "sticker_publisher" to pack.sticker_publisher, "like_pack" to pack.like_pack.toString(),
                    "download_pack" to pack.download_pack.toString(), "signal_link" to pack.signal_link,
                    "tray_image_file" to base + pack.tray_image_file,
                    "stickers" to pack.stickers.mapIndexed { i, name ->
                        mapOf("id" to "${pack.id}-${i + 1}", "sub_cat_id" to pack.id, "sticker_name" to base + name)
                    }
                )
            }
        }

    /** A light, saturated colour from the name, so the app's palette finds a light vibrant swatch. */
    private fun png(name: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color(Color.HSBtoRGB((name.hashCode() and 0xFFFF) / 65536f, 0.45f, 0.98f))
        graphics.fillRect(0, 0, 64, 64)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, type: String, body: ByteArray, status: Int = 200) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        fun load(dataFile: String): StickerServer =
            StickerServer(Gson().fromJson(File(dataFile).readText(), StickerData::class.java))
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    StickerServer.load(args.getOrNull(1) ?: "stubs/stickerserver/stickers.json").start(port)
    println("Sticker server on http://localhost:$port/")
}
