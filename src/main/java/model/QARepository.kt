/*
 * Backs the Q&A feature with a remote service and a local Room database. call posts JSON to the
 * configured server, while save and delete go through the question DAO. The companion caches one
 * database per application context, so repositories built from the same app share it.
 */
package model

import android.content.Context
import androidx.room.CoroutinesRoom
import androidx.room.Room
import app.ads.util.BaseResult
import com.sylerel.medical.app.ui.features.qa_service.data.QAWithCitationDatabase
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import qadata.QuestionInsertCall
import qadata.QuestionWithCitations
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

typealias QuestionItem = QuestionWithCitations

object IdleState

class QARepository(context: Context) {
    val dispatcher = Dispatchers.IO
    /**
     * The application context keeps the cached database off any activity and lets callers from
     * different screens match the cache.
     */
    val dao = database(context.applicationContext).questionDao()

    // The service address is a setting; QAServer.start writes it
    private val server = context.getSharedPreferences(PREFS, 0).getString(SERVER_KEY, null)

    // An HTTP error becomes an IOException with the service's message.
    fun call(path: String, body: JSONObject): JSONObject {
        // The address is read once, when the repository is built, so a later change is seen only
        // by a new instance. path is appended to the address as plain text.
        val c = URL((server ?: throw IOException("The Q&A server is not set")) + path).openConnection() as HttpURLConnection
        // Setting doOutput makes HttpURLConnection send this request as a POST with a body.
        c.doOutput = true
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // Codes 400 and above read the error stream instead. Both bodies must be JSON, and an
        // error body needs an "error" field, or a JSONException is thrown.
        val ok = c.responseCode < 400
        val json = JSONObject((if (ok) c.inputStream else c.errorStream).reader().use { it.readText() })
        if (!ok) throw IOException(json.getString("error"))
        return json
    }

    suspend fun save(item: QuestionItem) = BaseResult.replaceAndCount(dao, item)

    /**
     * QuestionInsertCall kind 0 deletes the question and its citations; the true argument runs the
     * call inside a transaction.
     */
    suspend fun delete(item: QuestionItem) = CoroutinesRoom.execute(dao.database, true, QuestionInsertCall(dao, item.info, 0))

    companion object {
        const val PREFS = "qa"
        const val SERVER_KEY = "server"
        private var db: Pair<Context, QAWithCitationDatabase>? = null

        // Synchronized so that two first calls cannot build two databases; the cache is rebuilt
        // only for a different context.
        @Synchronized
        private fun database(app: Context) = db?.takeIf { it.first === app }?.second
            ?: Room.databaseBuilder(app, QAWithCitationDatabase::class.java, "qa.db").build().also { db = app to it }
    }
}
