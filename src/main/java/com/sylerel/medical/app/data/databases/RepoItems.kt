/*
 * Opens one SQLite database per application context, fills it on creation from a tab-separated
 * asset, and answers lookups and searches over it. The full-text table is built in two steps.
 * indexFts fills items_fts_new in batches, then finishFts optimizes it and renames it to
 * items_fts. needInstallOrUpgradeFts reports whether that rename has happened. search merges name
 * matches and full-text matches without duplicates, putting name matches first.
 */
package com.sylerel.medical.app.data.databases

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.sylerel.medical.app.application.AppServices
import com.sylerel.medical.app.data.models.Detail

// The items database: the items of assets/items.tsv (id, category, name, text) and their full-text index
object RepoItems {

    data class Item(val id: Int, val name: String) {
        override fun toString() = name
    }

    private class Helper(val app: Context) : SQLiteOpenHelper(app, "items.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY, category INTEGER, name TEXT, text TEXT)")
            app.assets.open("items.tsv").bufferedReader().useLines { lines ->
                lines.filter { it.isNotBlank() }.forEach {
                    // Each non-blank line must hold four tab-separated fields. The limit keeps any
                    // later tabs inside text: "1\t2\tName\ta\tb" stores "a\tb" as the text.
                    db.execSQL("INSERT INTO items VALUES (?, ?, ?, ?)", it.split('\t', limit = 4).toTypedArray())
                }
            }
        }

        // New items need a new index
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS items")
            // Dropping the index makes needInstallOrUpgradeFts return true until indexFts and
            // finishFts run again.
            db.execSQL("DROP TABLE IF EXISTS items_fts")
            onCreate(db)
        }
    }

    private var helper: Helper? = null

    @Synchronized
    private fun db(context: Context = AppServices.context()): SQLiteDatabase {
        val app = context.applicationContext
        // A new helper is made when the application context differs from the one held. The method
        // is synchronized, so concurrent callers share one helper.
        return (helper?.takeIf { it.app === app } ?: Helper(app).also { helper = it }).writableDatabase
    }

    /**
     * Reads the whole cursor into a list, with column 0 as id and column 1 as name; use closes the
     * cursor afterwards.
     */
    private fun items(context: Context, sql: String, vararg args: String) = db(context).rawQuery(sql, args).use { c ->
        List(c.count) { c.moveToPosition(it); Item(c.getInt(0), c.getString(1)) }
    }

    private fun details(context: Context, sql: String, vararg args: String) = db(context).rawQuery(sql, args).use { c ->
        List(c.count) { c.moveToPosition(it); Detail(c.getInt(0), c.getString(1), c.getString(2)) }
    }

    // Each word of the query as a prefix term of the full-text syntax
    private fun terms(filter: String) =
        filter.split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }.joinToString(" ") { "$it*" }

    fun needInstallOrUpgradeFts(): Boolean =
        DatabaseUtils.longForQuery(db(), "SELECT count(*) FROM sqlite_master WHERE name = ?", arrayOf("items_fts")) == 0L

    fun size(context: Context) = DatabaseUtils.queryNumEntries(db(context), "items")

    // Indexes the items into items_fts_new, 100 ids a statement, reporting the share done
    suspend fun indexFts(onIndexed: suspend (Float) -> Unit) {
        val db = db()
        db.execSQL("DROP TABLE IF EXISTS items_fts_new")
        db.execSQL("CREATE VIRTUAL TABLE items_fts_new USING fts4(name, text)")
        // ifnull turns an empty table into 0, so the loop still runs once, for ids 0 to 99.
        val max = DatabaseUtils.longForQuery(db, "SELECT ifnull(max(id), 0) FROM items", null)
        // Ids are indexed in ranges of 100. With max 250 the ranges are 0..99, 100..199 and
        // 200..299, so ids need not be contiguous.
        for (from in 0..max step 100) {
            db.execSQL(
                "INSERT INTO items_fts_new(docid, name, text) SELECT id, name, text FROM items WHERE id BETWEEN ? AND ?",
                arrayOf(from, from + 99)
            )
            // Progress is the share of ids covered so far. With max 250 it reports 100/251 ≈ 0.40,
            // then 200/251 ≈ 0.80, then 300/251, which is capped at 1.
            onIndexed(minOf(1f, (from + 100f) / (max + 1)))
        }
    }

    /**
     * Must run after indexFts. SQLite refuses the rename while a table named items_fts already
     * exists.
     */
    fun finishFts() {
        val db = db()
        // The FTS 'optimize' command merges the index segments written by the separate batch
        // inserts.
        db.execSQL("INSERT INTO items_fts_new(items_fts_new) VALUES ('optimize')")
        db.execSQL("ALTER TABLE items_fts_new RENAME TO items_fts")
    }

    fun search(context: Context, filter: String, byName: Boolean, byFulltext: Boolean): List<Item> {
        // The LinkedHashSet keeps the order in which items were found and drops an Item found by
        // both queries, since Item is a data class compared by id and name.
        val found = LinkedHashSet<Item>()
        if (byName && filter.isNotBlank()) {
            // The trimmed filter is wrapped in %, so it matches anywhere in the name; a % or _
            // typed by the user also acts as a wildcard.
            found += items(context, "SELECT id, name FROM items WHERE name LIKE ? ORDER BY name", "%${filter.trim()}%")
        }
        // Example: "heart-rate 2" becomes "heart* rate* 2*". A filter made only of punctuation or
        // spaces gives an empty string, which skips the full-text query.
        val terms = terms(filter)
        if (byFulltext && terms.isNotEmpty()) {
            found += items(context, "SELECT docid, name FROM items_fts WHERE items_fts MATCH ?", terms)
        }
        return found.toList()
    }

    fun countFulltext(context: Context, filter: String): Int {
        val terms = terms(filter)
        // Returns 0 before items_fts exists, so the count never queries a missing table.
        return if (terms.isEmpty() || needInstallOrUpgradeFts()) 0 else DatabaseUtils.longForQuery(
            db(context), "SELECT count(*) FROM items_fts WHERE items_fts MATCH ?", arrayOf(terms)
        ).toInt()
    }

    fun category(context: Context, id: Int) =
        items(context, "SELECT id, name FROM items WHERE category = ? ORDER BY name", id.toString())

    fun getItem(context: Context, id: Int): Detail? =
        details(context, "SELECT id, name, text FROM items WHERE id = ?", id.toString()).firstOrNull()

    // Items whose name or text holds the query
    fun searchByName(context: Context, query: String): List<Detail> =
        details(context, "SELECT id, name, text FROM items WHERE name LIKE ?1 OR text LIKE ?1", "%$query%")
}
