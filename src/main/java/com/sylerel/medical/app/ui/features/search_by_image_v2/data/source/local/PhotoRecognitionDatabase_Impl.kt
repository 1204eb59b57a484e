/*
 * Room database for photo recognitions and their entity classifications. get keeps one instance
 * and builds a new one when the application context changes. The _Impl subclass gives Room an open
 * helper using DatabaseCallback at version 2, tracks both tables, and clears them.
 */
package com.sylerel.medical.app.ui.features.search_by_image_v2.data.source.local

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dbsupport.DatabaseCallback

abstract class PhotoRecognitionDatabase : RoomDatabase() {
    companion object {
        private var app: Context? = null
        private var instance: PhotoRecognitionDatabase_Impl? = null

        // One database per application
        @Synchronized
        fun get(context: Context): PhotoRecognitionDatabase_Impl {
            // Compared by identity, so a new database is built only for a different application
            // object. The first call sees null and builds one.
            if (app !== context.applicationContext) {
                app = context.applicationContext
                // The cast holds because Room instantiates the class named after the database
                // class with _Impl appended.
                instance = Room.databaseBuilder(app!!, PhotoRecognitionDatabase::class.java, "photo_recognitions.db")
                    .build() as PhotoRecognitionDatabase_Impl
            }
            return instance!!
        }
    }
}

// Written by hand in the form Room generates: Room.databaseBuilder finds it by its name.
class PhotoRecognitionDatabase_Impl : PhotoRecognitionDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(DatabaseCallback(this, 2)).build()
        )

    override fun createInvalidationTracker() = InvalidationTracker(this, "photo_recognition", "entity_classification")

    override fun clearAllTables() {
        // entity_classification is emptied before photo_recognition.
        openHelper.writableDatabase.execSQL("DELETE FROM entity_classification")
        openHelper.writableDatabase.execSQL("DELETE FROM photo_recognition")
    }

    /**
     * Starts the invalidation tracker for an opened database. This is a plain method, not an
     * override, so it runs only when something calls it.
     */
    fun onOpen(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
}
