// Stands in for the helpers that complete or fail a pending subscription
package com.google.android.material.datepicker

import http.EventSubscription

object e {
    fun o(subscription: EventSubscription, value: Any?) = subscription.complete(value)
    fun p(subscription: EventSubscription, t: Throwable) = subscription.completeExceptionally(t)
    fun q(subscription: EventSubscription, t: retrofit2.HttpException) = subscription.completeExceptionally(t)
}
