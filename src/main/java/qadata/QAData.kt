/*
 * Defines the Q&A data model and a hand-written DAO over the questions and citations tables, plus
 * Callables that run the DAO's writes in Room transactions. all reads columns by position, so it
 * depends on the column order. For questions that order is id, question text, task id, date,
 * summary; for citations it is id, question id, item id, name.
 */
package qadata

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import java.util.concurrent.Callable

/**
 * An id of 0 means the question is not stored yet; date defaults to the creation time in epoch
 * milliseconds.
 */
data class Question(
    val id: Int = 0,
    val query: String,
    val taskId: String? = null,
    val date: Long = System.currentTimeMillis(),
    val summary: String = ""
) {
    val description get() = query
}

data class Citation(val id: Int = 0, val questionId: Int = 0, val itemId: Int, val name: String) {
    companion object {
        /**
         * Gives a citation its question's id once that row id is known, leaving the other fields
         * as they are.
         */
        fun withQuestionId(c: Citation, questionId: Int) = c.copy(questionId = questionId)
    }
}

data class QuestionWithCitations(val question: Question, val citations: List<Citation>) {
    val info get() = question
}

class QuestionDao(val database: RoomDatabase) {
    /**
     * Fetched from Room's open helper on every access.
     */
    private val db get() = database.openHelper.writableDatabase

    fun insert(q: Question) = db.insert("questions", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
        // An id of 0 is stored as null so SQLite assigns a new row id. With CONFLICT_REPLACE, a
        // nonzero id replaces that existing row.
        put("id", q.id.takeIf { it != 0 })
        put("question", q.query)
        put("task_id", q.taskId)
        put("date", q.date)
        put("summary", q.summary)
    })

    fun insert(citations: List<Citation>) = citations.forEach {
        // Each citation is inserted without an id, so every call adds new rows. With no conflict
        // clause, a constraint error aborts the insert.
        db.insert("citations", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
            put("question_id", it.questionId)
            put("item_id", it.itemId)
            put("name", it.name)
        })
    }

    fun delete(q: Question): Long {
        // Citations are removed first, then the question. The result counts deleted question rows,
        // which is 0 when no row has that id.
        db.delete("citations", "question_id = ?", arrayOf(q.id))
        return db.delete("questions", "id = ?", arrayOf(q.id)).toLong()
    }

    // Newest question first, each with its citations.
    fun all(): List<QuestionWithCitations> {
        // Citations are loaded once and grouped by question id, so each question finds its list by
        // map lookup; a question with no citations gets an empty list.
        val citations = database.query("SELECT * FROM citations ORDER BY id", null).use { c ->
            List(c.count) { c.moveToPosition(it); Citation(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3)) }
        }.groupBy { it.questionId }
        return database.query("SELECT * FROM questions ORDER BY date DESC, id DESC", null).use { c ->
            List(c.count) {
                c.moveToPosition(it)
                val q = Question(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4))
                QuestionWithCitations(q, citations[q.id].orEmpty())
            }
        }
    }
}

// kind 1 inserts or replaces the question and returns its id; kind 0 deletes it with its citations.
class QuestionInsertCall(private val dao: QuestionDao, private val question: Question, private val kind: Int) : Callable<Long> {
    /**
     * kind 1 returns the new row id. Any other kind deletes and returns the deleted count as a
     * Long.
     */
    override fun call(): Long = dao.database.runInTransaction(Callable {
        if (kind == 1) dao.insert(question) else dao.delete(question)
    })
}

class CitationsInsertCall(private val dao: QuestionDao, private val citations: List<Citation>, kind: Int) : Callable<Unit> {
    /**
     * All citations are written in one transaction, so an error on any one rolls back the whole
     * batch.
     */
    override fun call() = dao.database.runInTransaction(Runnable { dao.insert(citations) })
}
