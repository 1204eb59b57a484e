// stands in for Play services tasks' OnSuccessListener
package com.google.android.gms.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
