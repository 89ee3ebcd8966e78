// Stand-in for Firebase Crashlytics (the served versions need a newer Firebase than the app's and an
// initialised FirebaseApp): accepts reports and records nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    fun recordException(throwable: Throwable) {
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
