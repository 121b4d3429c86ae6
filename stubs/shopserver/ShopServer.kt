// Stand-in for the shop's HTTP server (the host in HttpApis) and the WeChat sign-in API the app
// calls, which are not here and are not rebuilt. Served by OkHttp's MockWebServer on loopback; it
// answers each path with the JSON in <data folder>/<path>.json (the app's own response shape:
// success, code, msg, data), answers a path it has no data for with a plain success, and records
// every request it gets. The data folder comes from the system property shop.data. As WeChat's
// sign-in API does, it takes each auth code once: a code exchanged again gets WeChat's error.
package shopserver

import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ShopServer(private val dataDir: File = File(System.getProperty("shop.data", "stubs/shopserver/data"))) {

    /** One request as received: form fields of a urlencoded body, the raw body otherwise. */
    class Received(val method: String, val path: String, val query: Map<String, String>,
                   val form: Map<String, String>, val headers: Map<String, String>, val body: String)

    val received = CopyOnWriteArrayList<Received>()
    private val answers = ConcurrentHashMap<String, String>()
    private val usedCodes = ConcurrentHashMap.newKeySet<String>()
    private val server = MockWebServer()

    /** Starts on loopback and returns the base URL the app's requests are sent to. */
    fun start(): String {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl
                val body = request.body.readUtf8()
                val form = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true)
                    params(HttpUrl.parse("http://form/?$body")!!) else emptyMap()
                received.add(Received(request.method, url.encodedPath(), params(url), form,
                        request.headers.names().associateWith { request.getHeader(it) }, body))
                // Only the code is checked here: any appid and secret are accepted, where WeChat
                // rejects invalid ones.
                val usedCode = url.encodedPath() == "/sns/oauth2/access_token" && !usedCodes.add(url.queryParameter("code") ?: "")
                return MockResponse().setHeader("Content-Type", "application/json;charset=utf-8")
                        .setBody(if (usedCode) "{\"errcode\":40163,\"errmsg\":\"code been used\"}" else answerFor(url.encodedPath()))
            }
        })
        java.util.logging.Logger.getLogger(MockWebServer::class.java.name).level = java.util.logging.Level.WARNING
        server.start(java.net.InetAddress.getLoopbackAddress(), 0)
        return server.url("/").toString().removeSuffix("/")
    }

    /** Answers [path] with [json] from now on, in place of its data file. */
    fun answer(path: String, json: String) {
        answers[path] = json
    }

    /** The requests received for a path, oldest first. */
    fun received(path: String) = received.filter { it.path == path }

    /** Forgets the answers given by [answer] and the requests received. */
    fun reset() {
        answers.clear()
        received.clear()
        usedCodes.clear()
    }

    fun shutdown() = server.shutdown()

    private fun answerFor(path: String): String {
        answers[path]?.let { return it }
        val file = File(dataDir, "$path.json")
        return if (file.isFile) file.readText() else "{\"success\":true,\"code\":\"200\",\"msg\":\"\"}"
    }

    private fun params(url: HttpUrl) =
            url.queryParameterNames().associateWith { url.queryParameter(it) ?: "" }
}
