/*
 * Wraps one optional mascot image URL, read from the CreateOrderMascotUrl key, and gives it value
 * semantics.
 */
package com.priravik.priravik.struct.config

import com.google.gson.annotations.SerializedName

class ImageResources(
    @SerializedName("CreateOrderMascotUrl")
    val createOrderMascotUrl: String? = null
) {

    override fun toString(): String {
        return "ImageResources(createOrderMascotUrl=$createOrderMascotUrl)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ImageResources && other.createOrderMascotUrl == createOrderMascotUrl
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable receiver yields 0 for a null URL, which keeps it
        // consistent with equals, where two null URLs are equal.
        return createOrderMascotUrl.hashCode()
    }


}
