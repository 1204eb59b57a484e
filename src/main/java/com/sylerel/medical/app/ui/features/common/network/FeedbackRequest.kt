/*
 * Feedback on one task's answer: whether it is positive, its type and a comment.
 */
package com.sylerel.medical.app.ui.features.common.network

import feedback.FeedbackType

data class FeedbackRequest(val taskId: String, val positive: Boolean, val feedbackType: FeedbackType, val comment: String)
