// Stands in for the ad SDK's request parameters
package adrequest

class AdRequestParams(@JvmField val placement: String)
