package com.priravik.priravik.exceptions

/**
 * The stored session could not be applied; the screen that gets it restarts the app.
 */
class RestartAppException : Exception("The app needs a restart")
