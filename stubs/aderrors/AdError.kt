// Stands in for an ad SDK's coded error
package aderrors

class AdError(val code: Int, val message: String)
