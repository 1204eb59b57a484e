// Stands in for Bidon's ad revenue value
package org.bidon.sdk.logs.analytic

enum class Precision { Precise, Estimated }

data class AdValue(val adRevenue: Double, val currency: String, val precision: Precision)
