// Stands in for an AppLovin ad view internal: fills a script template with a value for the web view
package com.applovin.impl.adview

class a_2(@JvmField val evaluate: (String) -> Unit) {
    companion object {
        @JvmStatic
        fun n(view: a_2, keyTemplate: String, value: String) = view.evaluate(String.format(keyTemplate, value))
    }
}
