/*
 * Holds one A/B test assignment, a name and a group, read from JSON through Gson. Two instances
 * are equal and hash alike when both nullable fields match, so duplicates collapse in sets and map
 * keys.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class ABTestGroup(
    @SerializedName("name") private var name: String? = null,
    @SerializedName("group") private var group: String? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ABTestGroup) return false

        if (name != other.name) return false
        if (group != other.group) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so (null, null) hashes to 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (group?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ABTestGroup(name=$name, group=$group)"
    }
}
