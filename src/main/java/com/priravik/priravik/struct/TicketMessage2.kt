/*
 * Models a support ticket message that Gson writes and reads. The JSON keys differ from two
 * property names: ticketId maps to "id" and rideId maps to "orderId". Constructor arguments only
 * seed the private properties, and the setters let callers fill or change them afterward. Equality
 * and hashing cover all four fields.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class TicketMessage2(
    ticketId: Long? = null,
    ticketType: Int? = null,
    text: String? = null,
    rideId: Long? = null
) {

    /**
     * Serialized under "id", so renaming this property does not change the JSON key.
     */
    @SerializedName("id")
    private var ticketId: Long? = ticketId

    @SerializedName("ticketType")
    private var ticketType: Int? = ticketType

    @SerializedName("text")
    private var text: String? = text

    @SerializedName("orderId")
    private var rideId: Long? = rideId

    fun setRideId(rideId: Long?) {
        this.rideId = rideId
    }

    fun setText(text: String?) {
        this.text = text
    }

    fun setTicketId(ticketId: Long?) {
        this.ticketId = ticketId
    }

    fun setTicketType(ticketType: Int?) {
        this.ticketType = ticketType
    }

    /**
     * Equality reads the mutable fields, so changing one through a setter while the object is in a
     * hashed collection changes its hash and can hide it from lookups.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TicketMessage2) return false

        if (ticketId != other.ticketId) return false
        if (ticketType != other.ticketType) return false
        if (text != other.text) return false
        if (rideId != other.rideId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ticketId?.hashCode() ?: 0
        result = 31 * result + (ticketType?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (rideId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TicketMessageGSon(ticketId=$ticketId, ticketType=$ticketType, text=$text, rideId=$rideId)"
    }
}
