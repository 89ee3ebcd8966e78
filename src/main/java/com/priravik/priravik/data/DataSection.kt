/*
 * Names stored data areas by a numeric value, with Unknown as -1.
 */
package com.priravik.priravik.data

enum class DataSection(val value: Int) {
    Trips(1),
    Favorites(2),
    PushMessages(3),
    Unknown(-1)
}
