// Stand-in for the Metrix analytics SDK (not served by any registry): accepts events and records
// nothing.
package ir.metrix.sdk

class Metrix private constructor() {
    fun newEvent(slug: String) {
    }

    companion object {
        private val instance = Metrix()

        @JvmStatic
        fun getInstance(): Metrix = instance
    }
}
