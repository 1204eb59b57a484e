/*
 * Formats epoch milliseconds in the device's default time zone as year-month-day with 24-hour
 * hours and minutes.
 */
package util

import android.text.format.DateFormat

object DateFormatter {
    fun format(date: Long): CharSequence = DateFormat.format("yyyy-MM-dd HH:mm", date)
}
