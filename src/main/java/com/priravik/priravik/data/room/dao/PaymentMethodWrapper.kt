/*
 * Turns PaymentMethod objects into Room rows keyed by their id converted to Int, storing the
 * display type next to the whole object as JSON. Single and list conversions both drop methods
 * that cannot be converted.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.priravik.priravik.struct.PaymentMethod

@Entity
data class PaymentMethodWrapper(
    @PrimaryKey(autoGenerate = false) var id: Int = 0,
    var type: String = "",
    val paymentMethodJson: String? = null
) {

    companion object {

        /**
         * A null method or a method without an id gives null. Any exception, including one from
         * converting the id, also ends as null through runCatching.
         */
        fun toWrapper(paymentMethod: PaymentMethod?, gson: Gson? = null): PaymentMethodWrapper? = runCatching {
            when (paymentMethod) {
                null -> null
                else -> if (paymentMethod.id != null) PaymentMethodWrapper(
                    paymentMethod.id?.toInt()!!,
                    paymentMethod.displayType,
                    (gson ?: Gson()).toJson(paymentMethod)) else null
            }
        }.getOrNull()

        fun toWrappers(list: MutableList<PaymentMethod>?): MutableList<PaymentMethodWrapper> = runCatching {
            // One Gson instance is shared by all toWrapper calls.
            val gson = Gson()
            val wrappers = mutableListOf<PaymentMethodWrapper>()
            // A null list gives an empty result. Row ids come from each method, so dropped methods
            // leave no gaps.
            list?.forEach {
                toWrapper(it, gson)?.let { wrapper ->
                    wrappers.add(wrapper)
                }
            }
            wrappers
        }.getOrDefault(mutableListOf())
    }
}
