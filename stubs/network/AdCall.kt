// Stands in for the ad SDK's network call
package network

class AdCall(@JvmField val url: String)
