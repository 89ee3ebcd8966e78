/*
 * Holds a Gson-parsed response whose data array becomes a list of RcHost entries, each carrying
 * host names, an idBase and a locale, with value-based equality.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class RcHostsResponse(
        @SerializedName("data")
        val hosts: List<RcHost>? = null
) {

    class RcHost(
            @SerializedName("hosts")
            val hosts: List<String>? = null,

            @SerializedName("id_base")
            val idBase: Int? = null,

            @SerializedName("locale")
            val locale: String? = null
    ) {

        /**
         * The hosts lists compare element by element, not by identity.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RcHost) return false
            return hosts == other.hosts && idBase == other.idBase && locale == other.locale
        }

        /**
         * Nulls hash as 0; hosts null, idBase 5 and locale null give 0, then 5, then 155.
         */
        override fun hashCode(): Int {
            var result = hosts?.hashCode() ?: 0
            result = 31 * result + (idBase?.hashCode() ?: 0)
            result = 31 * result + (locale?.hashCode() ?: 0)
            return result
        }

        override fun toString() = "RCHost(hosts=$hosts, idBase=$idBase, locale=$locale)"
    }
}
