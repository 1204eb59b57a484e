package com.appodeal.ads.utils.reflection

import android.content.Context
import com.sylerel.medical.app.application.MyApplication
import config.AppConfig
import fulltext.FullTextService

// The app's service locator, under the name its callers use.
object a_2 {

    class AppComponent(val context: Context) {
        private val fullTextService by lazy { FullTextService(context) }
        private val appConfig by lazy { AppConfig(context) }

        fun fullTextService(): Any = fullTextService

        fun appConfig(): AppConfig = appConfig
    }

    private var component: AppComponent? = null

    // One component per application instance
    @JvmStatic
    fun d(): AppComponent {
        val app = e()
        return component?.takeIf { it.context === app } ?: AppComponent(app).also { component = it }
    }

    @JvmStatic
    fun e(): Context = MyApplication.instance

    @JvmStatic
    fun g(resId: Int): String = e().getString(resId)
}
