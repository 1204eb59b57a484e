// Stands in for the remote Q&A answer service: a small HTTP server on 127.0.0.1 answering from the app's own items.
package qaserver

import android.content.Context
import com.sun.net.httpserver.HttpServer
import com.sylerel.medical.app.data.databases.RepoItems
import model.QARepository
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class QAServer(private val context: Context) {
    private val questions = ConcurrentHashMap<String, String>()
    val feedback = CopyOnWriteArrayList<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        server.createContext("/") { ex ->
            val (code, reply) = try {
                200 to handle(ex.requestURI.path, JSONObject(ex.requestBody.reader().readText()))
            } catch (e: Exception) {
                400 to JSONObject().put("error", e.message)
            }
            val bytes = reply.toString().toByteArray()
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun handle(path: String, body: JSONObject): JSONObject = when (path) {
        "/ask" -> JSONObject().put("task_id", UUID.randomUUID().toString().also { questions[it] = body.getString("info") })
        "/answer" -> answer(question(body))
        "/feedback" -> JSONObject().put("ok", feedback.add(body.put("question", question(body))))
        else -> throw IllegalArgumentException(path)
    }

    private fun question(body: JSONObject) = questions[body.optString("task_id")]
        ?: throw IllegalArgumentException(if (body.has("task_id")) "unknown task" else "task_id is empty")

    // Cites the items whose name or text holds a word of the question.
    private fun answer(question: String): JSONObject {
        val found = question.lowercase().split(Regex("\\W+")).filter { it.length > 2 }.distinct()
            .associateWith { RepoItems.searchByName(context, it) }.filterValues { it.isNotEmpty() }
        val items = found.values.flatten().distinctBy { it.id }
        val summary = if (items.isEmpty()) "No article answers \"$question\"."
        else found.keys.joinToString("\", \"", "\"", "\" found in: ") + items.joinToString(postfix = ".") { it.name }
        return JSONObject().put("summary", summary)
            .put("citations", JSONArray(items.map { JSONObject().put("item_id", it.id).put("name", it.name) }))
    }

    fun stop() = server.stop(0)

    companion object {
        // Starts a server and points the app's setting at it.
        fun start(context: Context) = QAServer(context).also {
            context.getSharedPreferences(QARepository.PREFS, 0).edit()
                .putString(QARepository.SERVER_KEY, "http://127.0.0.1:${it.server.address.port}").commit()
        }
    }
}
