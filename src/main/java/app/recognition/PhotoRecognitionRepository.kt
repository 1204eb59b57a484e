/*
 * Sends image bytes to the HTTP endpoint stored in preferences. It stores the returned title and
 * each entity of the returned array in two tables of the Room database taken from the holder, and
 * reads them back with raw SQL. recognize does network and disk work on the calling thread, so it
 * must run off the main thread. classify suspends through Shared.classify.
 */
package app.recognition

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.sylerel.medical.app.application.MyApplication
import com.sylerel.medical.app.ui.features.search_by_image_v2.data.source.local.PhotoRecognitionDatabase_Impl
import common.Shared
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class PhotoRecognitionRepository(holder: TaggedHolder) {
    /**
     * The cast throws ClassCastException if the holder carries a different object.
     */
    private val db = holder.value as PhotoRecognitionDatabase_Impl

    // The image bytes, classified and saved, as an (id, title) row ahead of the listed items
    suspend fun classify(input: Any?, items: List<*>?): Any? =
        suspendCoroutineUninterceptedOrReturn { Shared.classify(this, input, items, it) }

    // Posts the image to the classification server of the "classifier_url" setting and saves its answer
    fun recognize(image: ByteArray): Pair<Long, String> {
        val url = MyApplication.instance.getSharedPreferences("preferences", Context.MODE_PRIVATE)
            .getString("classifier_url", null) ?: throw IOException("classifier_url is not set")
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(image) }
        // Any status other than 200, even another 2xx code, is thrown as an IOException carrying
        // the error body.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IOException(connection.errorStream.reader().use { it.readText() })
        }
        val answer = JSONObject(connection.inputStream.reader().use { it.readText() })
        val entities = answer.getJSONArray("entities")
        // Example: a first entity named "cat" with width 640 and height 480 gives the title "cat
        // 640x480". An empty entities array throws JSONException here, before anything is written.
        val title = entities.getJSONObject(0).getString("name") + " " + answer.getInt("width") + "x" + answer.getInt("height")
        val sql = db.openHelper.writableDatabase
        var id = 0L
        // The photo row and all its entity rows commit together. A missing JSON key throws inside
        // the block and rolls back every insert.
        db.runInTransaction {
            // id is the new row's rowid, which each entity row stores as its photo_recognition_id;
            // insert returns -1 on failure.
            id = sql.insert("photo_recognition", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply { put("title", title) })
            for (i in 0 until entities.length()) {
                val entity = entities.getJSONObject(i)
                sql.insert("entity_classification", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
                    put("photo_recognition_id", id)
                    put("name", entity.getString("name"))
                    put("name_en", entity.getString("nameEn"))
                    put("entity_id", entity.getInt("id"))
                    put("confidence", entity.getDouble("confidence"))
                    put("description", entity.getString("description"))
                })
            }
        }
        return id to title
    }

    fun recognitions() = read("SELECT id, title FROM photo_recognition ORDER BY id DESC") { it.getLong(0) to it.getString(1) }

    fun entities(recognitionId: Long) = read(
        "SELECT id, photo_recognition_id, name, name_en, entity_id, confidence, description FROM entity_classification WHERE photo_recognition_id = ? ORDER BY confidence DESC",
        recognitionId
    ) { EntityClassificationEntity(it.getLong(0), it.getLong(1), it.getString(2), it.getString(3), it.getInt(4), it.getFloat(5), it.getString(6)) }

    private fun <T> read(sql: String, vararg args: Any, row: (Cursor) -> T): List<T> =
        db.openHelper.readableDatabase.query(sql, args).use { cursor -> List(cursor.count) { cursor.moveToNext(); row(cursor) } }
}
