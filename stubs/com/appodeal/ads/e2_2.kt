// Stands in for an Appodeal log message built from a failure
package com.appodeal.ads

class e2_2(val t: Throwable, val name: String, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = "$name: $t"
}
