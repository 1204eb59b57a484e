/*
 * Records an article in history by inserting empty values at the history URI with its id appended.
 * Any failure, a null activity included, is logged, not thrown.
 */
package app.article

import android.content.ContentUris
import android.content.ContentValues
import app.provider.HistoryContract
import com.sylerel.medical.app.data.models.Detail

fun HistoryInsertLambda(fragment: ArticleFragment, detail: Detail) {
    try {
        fragment.activity!!.contentResolver.insert(
            ContentUris.withAppendedId(HistoryContract.CONTENT_URI, detail.id.toLong()), ContentValues()
        )
    } catch (e: Throwable) {
        "History.add2history is error".logException(e)
    }
}
