// Stands in for a Sentry deserializer picked by kind; kind 2 reads an incremental snapshot source
package io.sentry.clientreport

import io.sentry.ILogger
import io.sentry.y0_2

class e(@JvmField val kind: Int) {
    fun deserialize(reader: y0_2, logger: ILogger): Any = when (kind) {
        2 -> io.sentry.rrweb.d.values()[reader.nextInt()]
        else -> throw IllegalArgumentException("No deserializer of kind $kind")
    }
}
