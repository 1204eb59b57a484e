/*
 * The version is passed to the Callback superclass. SupportSQLiteOpenHelper compares it with the
 * stored version to choose between onCreate and onUpgrade. A fresh file gets both tables. Any
 * upgrade drops and rebuilds them, and onOpen is handed on to the database passed in.
 */
package dbsupport

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.sylerel.medical.app.ui.features.search_by_image_v2.data.source.local.PhotoRecognitionDatabase_Impl

// Open-helper callback of the photo recognition database: its schema of the given version
class DatabaseCallback(private val database: PhotoRecognitionDatabase_Impl, version: Int) :
    SupportSQLiteOpenHelper.Callback(version) {

    override fun onCreate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE photo_recognition (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL)")
        // Rows link to photo_recognition through photo_recognition_id. No foreign key is declared,
        // so that link is kept only by the code that writes the rows.
        db.execSQL("CREATE TABLE entity_classification (id INTEGER PRIMARY KEY AUTOINCREMENT, photo_recognition_id INTEGER NOT NULL, name TEXT NOT NULL, name_en TEXT NOT NULL, entity_id INTEGER NOT NULL, confidence REAL NOT NULL, description TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade discards all stored rows: the child table is dropped first, then the parent,
        // and onCreate builds the current schema. Any jump, for example from 1 to 3, takes this
        // same path.
        db.execSQL("DROP TABLE IF EXISTS entity_classification")
        db.execSQL("DROP TABLE IF EXISTS photo_recognition")
        onCreate(db)
    }

    override fun onOpen(db: SupportSQLiteDatabase) = database.onOpen(db)
}
