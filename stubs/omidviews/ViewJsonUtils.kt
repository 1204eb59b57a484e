// Stands in for the IAB Open Measurement SDK's view JSON helper
package omidviews

typealias ViewJsonUtils = omid.OmidJsonUtils
