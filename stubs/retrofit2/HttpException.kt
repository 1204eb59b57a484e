// Stands in for Retrofit's HttpException, built from the stand-in response
package retrofit2

class HttpException(val response: http.ResponseEnvelope) :
    RuntimeException("HTTP " + response.rawResponse.code + " " + response.rawResponse.message)
