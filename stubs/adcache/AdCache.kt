// Stands in for an ad SDK's cache of loaded ads
package adcache

class AdCache {
    val loaded = HashMap<Any?, Any?>()
}
