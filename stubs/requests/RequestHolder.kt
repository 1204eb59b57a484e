// Stands in for an ad SDK's pending load (cache, request key, ad)
package requests

class RequestHolder(val cache: Any?, val key: Any?, val ad: Any?)
