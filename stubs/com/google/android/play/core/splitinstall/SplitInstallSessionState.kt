// Stands in for Play Feature Delivery's SplitInstallSessionState (one install session's snapshot).
package com.google.android.play.core.splitinstall

class SplitInstallSessionState(private val sessionId: Int) {
    fun sessionId() = sessionId
}
