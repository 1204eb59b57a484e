/*
 * Room database for saved questions and their citations. The abstract class exposes the question
 * DAO. Its _Impl subclass opens the SQLite file, creates both tables on first open, and registers
 * both with the invalidation tracker so that Room observers see changes to either.
 */
package com.sylerel.medical.app.ui.features.qa_service.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import qadata.QuestionDao

abstract class QAWithCitationDatabase : RoomDatabase() {
    abstract fun questionDao(): QuestionDao
}

// Written by hand in the form Room generates; Room.databaseBuilder finds it by name.
class QAWithCitationDatabase_Impl : QAWithCitationDatabase() {
    /**
     * One DAO per database instance, built on this database.
     */
    private val dao = QuestionDao(this)

    override fun questionDao() = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS questions (id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT NOT NULL, task_id TEXT, date INTEGER NOT NULL, summary TEXT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS citations (id INTEGER PRIMARY KEY AUTOINCREMENT, question_id INTEGER NOT NULL, item_id INTEGER NOT NULL, name TEXT NOT NULL)")
            }

            // An upgrade only reruns the IF NOT EXISTS creates, so existing tables and rows are
            // kept and only missing tables are added.
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = onCreate(db)

            // Starts the invalidation tracker each time the database opens; Room's observed
            // queries depend on it to learn of table changes.
            override fun onOpen(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
        }).build()
    )

    override fun createInvalidationTracker() = InvalidationTracker(this, "questions", "citations")

    /**
     * Deletes all rows from citations first, then from questions, through the writable database.
     */
    override fun clearAllTables() = listOf("citations", "questions").forEach { openHelper.writableDatabase.delete(it, null, null) }
}
