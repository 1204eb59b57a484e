// Stands in for Sentry session replay's text layout interface
package io.sentry.android.replay.util

interface e {
    fun a(line: Int): Int
    fun b(line: Int, offset: Int): Float
    fun d(line: Int): Int
    fun g(): Int
    fun h(): Int?
    fun i(line: Int): Int
    fun k(line: Int): Int
    fun m(line: Int): Int
}
