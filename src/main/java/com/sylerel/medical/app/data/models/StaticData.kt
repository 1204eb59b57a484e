package com.sylerel.medical.app.data.models

import android.content.Context
import java.util.Locale

object StaticData {
    var lang: String = Locale.getDefault().language
    var images_offline = false

    // Reads the app's settings; the language defaults to the device's.
    fun update(context: Context) {
        val prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        lang = prefs.getString("lang", null) ?: Locale.getDefault().language
        images_offline = prefs.getBoolean("images_offline", false)
    }
}
