/*
 * Stores the ids of opened items in a private SQLite table and exposes them through a content
 * provider at the URI HistoryContract builds. An insert takes the item id from the URI's last path
 * segment and ignores the values. Because item_id is UNIQUE and conflicts replace, inserting an id
 * deletes its earlier row. The new row gets a higher _id, so the default descending _id order
 * lists it first.
 */
package app.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import androidx.core.content.contentValuesOf
import app.provider.HistoryContract.ITEM_ID
import app.provider.HistoryContract.TABLE

object HistoryContract {
    const val AUTHORITY = "com.soft24hours.dictionaries.dictionary27.history"
    const val TABLE = "history"
    const val ITEM_ID = "item_id"

    @JvmField
    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/$TABLE")
}

// The opened articles, latest first. Inserting CONTENT_URI/<item id> puts that item on top.
class HistoryProvider : ContentProvider() {
    private lateinit var helper: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, "history.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY, $ITEM_ID INTEGER UNIQUE)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // ContentUris.parseId throws on a URI whose last segment is not a number, such as
        // CONTENT_URI itself.
        helper.writableDatabase.insertWithOnConflict(
            TABLE, null, contentValuesOf(ITEM_ID to ContentUris.parseId(uri)), SQLiteDatabase.CONFLICT_REPLACE
        )
        return uri
    }

    /**
     * With no sort order given, rows come newest first; a caller's sortOrder overrides that.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        helper.readableDatabase.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder ?: "_id DESC")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
        helper.writableDatabase.delete(TABLE, selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) =
        helper.writableDatabase.update(TABLE, values, selection, selectionArgs)

    override fun getType(uri: Uri) = "vnd.android.cursor.dir/vnd.${HistoryContract.AUTHORITY}.$TABLE"
}
