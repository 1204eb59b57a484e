package errors

// The throwable's message, or its class name when it has none
fun Throwable.getErrorMessage(): String = message ?: javaClass.simpleName
