package app.article

import android.util.Log

// Loads the built page into the article's WebView; the page counts as loaded once it finishes.
fun ArticleShowLambda(fragment: ArticleFragment, data: String) {
    fragment.setPageLoaded(false)
    fragment.webView?.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null)
}

fun String.logException(e: Throwable) {
    Log.e("Article", this, e)
}

fun Throwable.logException() {
    Log.e("Article", message, this)
}
