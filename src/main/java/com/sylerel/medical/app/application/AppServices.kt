/*
 * Hands out one AppComponent tied to the current MyApplication instance. The component creates its
 * full-text service and its config only on first request.
 */
package com.sylerel.medical.app.application

import android.content.Context
import config.AppConfig
import fulltext.FullTextService

// The app's service locator
object AppServices {

    class AppComponent(val context: Context) {
        private val fullTextService by lazy { FullTextService(context) }
        private val appConfig by lazy { AppConfig(context) }

        fun fullTextService(): FullTextService = fullTextService

        fun appConfig(): AppConfig = appConfig
    }

    private var component: AppComponent? = null

    // One component per application instance
    @JvmStatic
    fun component(): AppComponent {
        val app = context()
        // A stored component built for a different application object is replaced, so callers get
        // services built on the current one.
        return component?.takeIf { it.context === app } ?: AppComponent(app).also { component = it }
    }

    @JvmStatic
    fun context(): Context = MyApplication.instance

    @JvmStatic
    fun getString(resId: Int): String = context().getString(resId)
}
