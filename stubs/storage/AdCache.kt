// Stands in for an ad SDK's cache of loaded ads
package storage

class AdCache {
    val ads = HashMap<Any?, Any?>()
}
