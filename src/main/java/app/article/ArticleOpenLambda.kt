/*
 * Opens an article: builds its content from the detail and selection, shows it on the main thread,
 * then refreshes StaticData, logs a view event and records history on the IO dispatcher.
 */
package app.article

import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ArticleOpenLambda(detail: Detail, fragment: ArticleFragment, selectedItems: List<Any>){
    val data = detail.buildContent(fragment.requireContext(), selectedItems)
    withContext(Dispatchers.Main.immediate) {
        ArticleShowLambda(fragment, data)
    }
    // StaticData is refreshed before its lang is read for the tracking event below.
    StaticData.update(fragment.requireContext())
    TrackerUtils.viewItem("article", StaticData.lang, detail.name)
    withContext(Dispatchers.IO) {
        HistoryInsertLambda(fragment, detail)
    }
}
