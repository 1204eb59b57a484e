/*
 * Records the application object in instance when it is created. instance, ContextProvider and
 * getString all need onCreate to have run first, because reading a lateinit property earlier
 * throws.
 */
package com.sylerel.medical.app.application

import android.app.Application
import android.content.Context

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    class ContextProvider {
        fun context(): Context = instance
    }

    companion object {
        lateinit var instance: MyApplication

        val contextProvider = ContextProvider()

        fun getString(resId: Int, vararg formatArgs: Any): String = instance.getString(resId, *formatArgs)
    }
}
