/*
 * STAND-IN, not the real service: a small local server in place of the platform's API server (the
 * stats backend that SolroViaApiService calls and the promotions backend that
 * PromotionsApiService calls), for runs and tests on this machine. It listens on 127.0.0.1 only and
 * answers from the accounts of the data file accounts.json beside this file (or the file that the
 * system property solrovia.stub.accounts names), in the {"data": ...} envelope that
 * EnvelopeConverterFactory unwraps; the promotions answer is plain JSON, as its Retrofit expects.
 * The app is pointed at it with -Dsolrovia.api.url=<url> -Dsolrovia.promo.url=<url>api/.
 */
package stubs.apiserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Random
import java.util.concurrent.ConcurrentLinkedQueue
import javax.imageio.ImageIO

object ApiServer {

    /** What the next answer does instead of its normal one (set by a test's own call). */
    enum class Fault { SERVER_ERROR, BROKEN_BODY }

    private class StoredAccount(
        val id: String = "",
        val uniqueId: String = "",
        val nickname: String = "",
        val signature: String = "",
        val avatarColor: String = "#888888",
        var followerCount: Long = 0,
        val followerCountYesterday: Long = 0,
        val followingCount: Long = 0,
        var heartCount: Long = 0,
        val videoCount: Long = 0,
        val verified: Boolean = false,
        val dateAdded: String = ""
    )

    private class StoredPromotion(
        val adId: Int = 0,
        val uniqueId: String = "",
        val geoTarget: String = "",
        val test: Boolean = false
    )

    private class DataFile(
        val accounts: List<StoredAccount> = emptyList(),
        val promotions: List<StoredPromotion> = emptyList()
    )

    private class Answer(val status: Int, val body: ByteArray, val type: String = "application/json") {
        constructor(status: Int, json: String) : this(status, json.toByteArray(Charsets.UTF_8))
    }

    private val gson = Gson()
    private val random = Random()
    private val faults = ConcurrentLinkedQueue<Fault>()
    private var server: HttpServer? = null
    private var baseUrl = ""
    private var data = DataFile()

    /** Starts the server (port 0: any free port) and returns its URL, e.g. http://127.0.0.1:8080/. */
    @Synchronized
    fun start(port: Int = 0): String {
        server?.let { return baseUrl }
        val file = File(System.getProperty("solrovia.stub.accounts", "stubs/api-server/accounts.json"))
        data = file.reader(Charsets.UTF_8).use { gson.fromJson(it, DataFile::class.java) }
        faults.clear()
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        httpServer.createContext("/") { exchange -> handle(exchange) }
        httpServer.start()
        server = httpServer
        baseUrl = "http://127.0.0.1:${httpServer.address.port}/"
        return baseUrl
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    fun failNext(fault: Fault) {
        faults.add(fault)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val url = start(args.firstOrNull()?.toInt() ?: 8080)
        println("API server stand-in on $url")
        println("run the app with -Dsolrovia.api.url=$url -Dsolrovia.promo.url=${url}api/")
    }

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            // Segments are split before decoding, so an encoded "/" or "," stays inside its segment.
            val path = exchange.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            when (faults.poll()) {
                Fault.SERVER_ERROR -> Answer(500, error("fault set by the caller"))
                Fault.BROKEN_BODY -> route(exchange, path).let { Answer(it.status, it.body.copyOf(it.body.size / 2), it.type) }
                null -> route(exchange, path)
            }
        } catch (e: NumberFormatException) {
            Answer(400, error("limit and page must be numbers"))
        } catch (e: Exception) {
            Answer(500, error(e.toString()))
        }
        exchange.responseHeaders.set("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, if (answer.body.isEmpty()) -1 else answer.body.size.toLong())
        exchange.responseBody.use { it.write(answer.body) }
    }

    @Synchronized
    private fun route(exchange: HttpExchange, path: List<String>): Answer {
        if (exchange.requestMethod != "GET") return Answer(405, error("only GET"))
        if (path.firstOrNull() == "account" && exchange.requestHeaders.getFirst("Authorization")?.startsWith("Basic ") != true) {
            return Answer(401, error("no credentials"))
        }
        return when {
            path.size == 5 && path[0] == "account" && path[1] == "list" && path[2] == "top" ->
                page(data.accounts.sortedByDescending { it.followerCount }, path[3].toInt(), path[4].toInt(), "total")
            path.size == 5 && path[0] == "account" && path[1] == "list" && path[2] == "recent" ->
                page(data.accounts.sortedByDescending { it.dateAdded }, path[3].toInt(), path[4].toInt(), "total")
            path.size == 5 && path[0] == "account" && path[1] == "search" -> {
                val query = path[2].trim()
                val found = data.accounts.filter {
                    it.nickname.contains(query, ignoreCase = true) || it.uniqueId.contains(query, ignoreCase = true)
                }.sortedByDescending { it.followerCount }
                page(found, path[3].toInt(), path[4].toInt(), "totalResults")
            }
            path.size == 3 && path[0] == "account" && path[1] == "info" ->
                find(path[2])?.let { Answer(200, envelope(account(it))) } ?: notFound(path[2])
            path.size == 3 && path[0] == "account" && path[1] == "realtime" ->
                find(path[2])?.let { Answer(200, envelope(realtime(it))) } ?: notFound(path[2])
            path.size == 3 && path[0] == "account" && path[1] == "list" ->
                Answer(200, envelope(path[2].split(',').mapNotNull { find(it) }.map { snippet(it) }))
            path.size == 2 && path[0] == "api" && path[1] == "promotions" -> Answer(200, gson.toJson(promotions()))
            path.size == 2 && path[0] == "avatar" ->
                find(path[1].removeSuffix(".png"))?.let { Answer(200, avatar(it), "image/png") } ?: notFound(path[1])
            else -> Answer(404, error("no such endpoint: /" + path.joinToString("/")))
        }
    }

    private fun find(name: String): StoredAccount? =
        data.accounts.firstOrNull { it.uniqueId.equals(name, ignoreCase = true) }
            ?: data.accounts.firstOrNull { it.nickname.equals(name, ignoreCase = true) }

    private fun page(accounts: List<StoredAccount>, limit: Int, page: Int, totalKey: String): Answer {
        if (limit < 1 || page < 1) return Answer(400, error("limit and page start at 1"))
        val results = accounts.drop((page - 1) * limit).take(limit).map { snippet(it) }
        val totalPages = maxOf(1, (accounts.size + limit - 1) / limit)
        return Answer(200, envelope(linkedMapOf(
            "amount" to results.size,
            "page" to page,
            "totalPages" to totalPages,
            totalKey to accounts.size,
            "results" to results
        )))
    }

    private fun avatarUrl(account: StoredAccount) = baseUrl + "avatar/" + account.uniqueId + ".png"

    private fun snippet(account: StoredAccount) = linkedMapOf(
        "id" to account.id,
        "uniqueId" to account.uniqueId,
        "nickname" to account.nickname,
        "avatarThumb" to avatarUrl(account),
        "followerCount" to account.followerCount,
        "followerCountYesterday" to account.followerCountYesterday,
        "videoCount" to account.videoCount,
        "verified" to account.verified,
        "dateAdded" to account.dateAdded
    )

    private fun account(account: StoredAccount) = linkedMapOf(
        "id" to account.id,
        "uniqueId" to account.uniqueId,
        "nickname" to account.nickname,
        "avatarThumb" to avatarUrl(account),
        "avatarMedium" to avatarUrl(account),
        "signature" to account.signature,
        "followingCount" to account.followingCount,
        "followerCount" to account.followerCount,
        "heartCount" to account.heartCount,
        "videoCount" to account.videoCount,
        "followersDifference" to account.followerCount - account.followerCountYesterday,
        "verified" to account.verified
    )

    /**
     * Each call moves the live count, as a live counter's would: mostly up by a step that grows
     * with the account's daily gain, sometimes down, never standing still.
     */
    private fun realtime(account: StoredAccount): Map<String, Long> {
        val daily = account.followerCount - account.followerCountYesterday
        val step = maxOf(3L, kotlin.math.abs(daily) / 500)
        var change = random.nextInt((step + step / 3 + 1).toInt()) - step / 3
        if (change == 0L) change = if (daily < 0) -1 else 1
        if (daily < 0) change = -change
        account.followerCount = maxOf(0L, account.followerCount + change)
        account.heartCount += random.nextInt(step.toInt() * 4 + 1)
        return linkedMapOf(
            "followingCount" to account.followingCount,
            "followerCountPrediction" to account.followerCount + daily,
            "followerCount" to account.followerCount,
            "heartCount" to account.heartCount,
            "videoCount" to account.videoCount
        )
    }

    private fun promotions() = linkedMapOf(
        "status_code" to 200,
        "results" to mapOf("promoted" to data.promotions.mapNotNull { promotion ->
            find(promotion.uniqueId)?.let {
                linkedMapOf(
                    "ad_id" to promotion.adId,
                    "is_test" to promotion.test,
                    "geo_target" to promotion.geoTarget,
                    "channel_id" to it.uniqueId,
                    "channel_avatar_url" to avatarUrl(it),
                    "channel_title" to it.nickname,
                    "channel_bio" to it.signature
                )
            }
        })
    )

    /** A plain disc in the account's colour, so rows and the account screen have a picture. */
    private fun avatar(account: StoredAccount): ByteArray {
        val size = 96
        val colour = Integer.parseInt(account.avatarColor.removePrefix("#"), 16)
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
        val centre = size / 2.0
        for (y in 0 until size) for (x in 0 until size) {
            val dx = x + 0.5 - centre
            val dy = y + 0.5 - centre
            if (dx * dx + dy * dy <= centre * centre) image.setRGB(x, y, (0xFF shl 24) or colour)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return out.toByteArray()
    }

    private fun envelope(value: Any?) = gson.toJson(mapOf("data" to value))

    private fun notFound(name: String) = Answer(404, error("unknown account: $name"))

    private fun error(message: String) = gson.toJson(linkedMapOf("data" to null, "error" to message))
}
