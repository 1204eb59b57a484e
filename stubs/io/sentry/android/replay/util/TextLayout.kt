// Stands in for Sentry session replay's text layout interface
package io.sentry.android.replay.util

interface TextLayout {
    fun getLineTop(line: Int): Int
    fun getPrimaryHorizontal(line: Int, offset: Int): Float
    fun getLineStart(line: Int): Int
    fun getLineCount(): Int
    fun getDominantTextColor(): Int?
    fun getLineVisibleEnd(line: Int): Int
    fun getEllipsisCount(line: Int): Int
    fun getLineBottom(line: Int): Int
}
