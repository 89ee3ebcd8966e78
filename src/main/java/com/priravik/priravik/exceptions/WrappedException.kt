package com.priravik.priravik.exceptions

/**
 * Carries a failure thrown inside an error handler, under the name of the class it came from.
 */
class WrappedException(message: String?, cause: Throwable?) : Exception(message, cause)
