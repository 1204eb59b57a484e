// Stands in for a Sentry internal that holds a wrapped source
package io.sentry

class k1_2(@JvmField val c: Any?)
