package errors

import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import java.io.IOException

// The error code of a failed full-text install: -1 no space left, -2 database, -3 reading data, -100 other
fun Exception.toFulltextError(): Int = when (this) {
    is SQLiteFullException -> -1
    is SQLiteException -> -2
    is IOException -> -3
    else -> -100
}
