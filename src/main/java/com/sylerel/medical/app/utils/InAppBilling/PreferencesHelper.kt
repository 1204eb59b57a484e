/*
 * Holds two kinds of flags. Full-text search, clear history and export/import are plain fields,
 * which reset when the process ends. The scanner flag and the full-text search count live in the
 * "preferences" SharedPreferences file and survive restarts. Each flag can only be turned on here;
 * no method turns one off. The persisted calls look up MyApplication.instance each time, so that
 * instance must exist before they run.
 */
package com.sylerel.medical.app.utils.InAppBilling

import android.content.Context
import com.sylerel.medical.app.application.MyApplication

// Features unlocked for the session (by a rewarded video) and the persisted full-text search count
object PreferencesHelper {
    private const val KEY_COUNT_FULLTEXT = "count_fulltext_search"
    private const val KEY_SCANNER_ACTIVE = "scanner_active"

    private var fulltextSearchForSession = false
    private var clearHistoryForSession = false
    private var exportImportForSession = false

    /**
     * This is a getter, not a stored value, so every access fetches the SharedPreferences again.
     */
    private val prefs
        get() = MyApplication.instance.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    fun isFulltextSearchActive(): Boolean = fulltextSearchForSession

    fun turnOnFulltextSearchForSession() {
        fulltextSearchForSession = true
    }

    /**
     * Returns 0 until the first increment.
     */
    fun getCountFulltextSearch(): Int = prefs.getInt(KEY_COUNT_FULLTEXT, 0)

    fun incrementCountFulltextSearch() {
        // Reads the count and stores it plus one, so an unset count becomes 1. apply updates the
        // in-memory value at once and writes to disk in the background.
        prefs.edit().putInt(KEY_COUNT_FULLTEXT, getCountFulltextSearch() + 1).apply()
    }

    fun isScannerActive(): Boolean = prefs.getBoolean(KEY_SCANNER_ACTIVE, false)

    fun turnOnScannerActive() {
        prefs.edit().putBoolean(KEY_SCANNER_ACTIVE, true).apply()
    }

    fun isClearHistoryActive(): Boolean = clearHistoryForSession

    fun turnOnClearHistoryActiveForSession() {
        clearHistoryForSession = true
    }

    fun isExportImportActive(): Boolean = exportImportForSession

    fun turnOnExportImportActiveForSession() {
        exportImportForSession = true
    }
}
