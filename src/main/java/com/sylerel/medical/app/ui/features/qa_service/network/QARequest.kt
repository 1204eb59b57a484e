package com.sylerel.medical.app.ui.features.qa_service.network

data class QARequest(val info: String, val lang: String) {
    // Null when there is nothing to ask; a longer question is cut to MAX_LENGTH.
    fun validateAndTruncateInfo(): QARequest? =
        info.trim().takeIf { it.isNotEmpty() }?.let { copy(info = it.take(MAX_LENGTH)) }

    companion object {
        const val MAX_LENGTH = 500
    }
}
