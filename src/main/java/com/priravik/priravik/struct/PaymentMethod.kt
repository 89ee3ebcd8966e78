/*
 * Holds one payment method as Gson fills it from the JSON keys named in SerializedName, and
 * carries it between Android components through a Parcel. writeToParcel and createFromParcel must
 * handle the fields in exactly the same order and encoding, because the parcel holds bare values
 * with no field names. Strings go through writeString and readString directly, while the Int,
 * Boolean, Double and list fields each get a presence flag first. currentCard, displayType and
 * isAvailable are worked out from the fields on every read and are not stored.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * bonusDescription is the only var, so it can be changed after parsing, and as a constructor
 * property it still counts in the equals and hashCode of this data class.
 */
data class PaymentMethod(
    @SerializedName("ID") val id: Int? = 0,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("Active") val active: Boolean? = false,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("ShortName") val shortName: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Balance") val balance: Double? = 0.0,
    @SerializedName("RealBalanceString") val realBalanceString: String? = null,
    @SerializedName("BalanceString") val balanceString: String? = null,
    @SerializedName("BonusString") val bonusString: String? = null,
    @SerializedName("BonusPrompt") val bonusPrompt: String? = null,
    @SerializedName("BonusSum") val bonusSum: String? = null,
    @SerializedName("BonusesExpiredIn") var bonusDescription: String? = null,
    @SerializedName("CardStatus") val cardStatus: String? = null,
    @SerializedName("BankCards") val bankCards: List<BankCard>? = null,
    @SerializedName("IsCurrent") val current: Boolean? = false,
    @SerializedName("Owned") val owned: Boolean? = false,
    @SerializedName("ReplenishmentScreenSupported") val replenishmentScreenSupported: Boolean? = false
) : Parcelable {
    /**
     * Naming the companion CREATOR gives the class a static CREATOR field, which is what Android
     * looks up to rebuild a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            // Each argument reads in writeToParcel's order, and a 0 flag makes takeIf yield null,
            // so no value is read after it; for example id 5 is stored as 1,5 and comes back as 5,
            // while a null id is the lone 0 and stays null.
            return PaymentMethod(
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readDouble() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let {
                    // The card count comes before the bankCards, and each card reads its own bytes, so
                    // BankCard's write and read must stay in step. An empty list comes back empty,
                    // not null.
                    val size = parcel.readInt()
                    val bankCards = ArrayList<BankCard>(size)
                    repeat(size) { bankCards.add(BankCard.createFromParcel(parcel)) }
                    bankCards
                },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
            )
        }

        /**
         * Creates the array Android fills when it unparcels an array of these, with every slot
         * null at first.
         */
        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }

    // Nullable values are written with a leading presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(type)
        if (active != null) {
            parcel.writeInt(1)
            // A Boolean is kept as an Int under its flag, so true is written as 1,1, false as 1,0
            // and null as a single 0.
            parcel.writeInt(if (active == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(shortName)
        parcel.writeString(description)
        if (balance != null) {
            parcel.writeInt(1)
            parcel.writeDouble(balance)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(realBalanceString)
        parcel.writeString(balanceString)
        parcel.writeString(bonusString)
        parcel.writeString(bonusPrompt)
        parcel.writeString(bonusSum)
        parcel.writeString(bonusDescription)
        parcel.writeString(cardStatus)
        // A present list writes flag 1, then its size, then each card, so an empty list writes 1,0
        // and stays distinct from null, which writes only 0.
        if (bankCards != null) {
            parcel.writeInt(1)
            parcel.writeInt(bankCards.size)
            bankCards.forEach {
                // Each card writes with flags 0 instead of the flags passed in.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (current != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (current == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (owned != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (owned == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (replenishmentScreenSupported != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (replenishmentScreenSupported == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns the first card with isActive set. It is null when bankCards is null or empty, or when no
     * card is active.
     */
    val currentCard: BankCard?
        get() = bankCards?.takeIf { it.isNotEmpty() }?.firstOrNull { it.isActive }

    // Falls back to a type derived from the id (0 means cash) and the presence of an active card
    val displayType: String
        get() = type ?: if (id == 0) "Cash" else if (currentCard != null) "Card" else "Account"

    /**
     * The check is id != 0, so a null id still passes, while owned must be exactly true; for
     * example id null and owned true gives true, id 0 gives false, and owned null gives false.
     */
    val isAvailable: Boolean
        get() = (id != 0) && owned == true
}
