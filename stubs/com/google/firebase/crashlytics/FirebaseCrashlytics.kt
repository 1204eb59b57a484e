// Stands in for Firebase Crashlytics: with no crash back end, logs and exceptions go to the Android log
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun log(message: String) {
        Log.i("FirebaseCrashlytics", message)
    }

    fun recordException(t: Throwable) {
        Log.w("FirebaseCrashlytics", t)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
