/*
 * Holds one configurable option as Gson maps it from JSON, and carries it between Android
 * components as a Parcelable. Checks on the option either use its own fields (hasMinMax,
 * isRequiredEmpty, hasPrice) or hand off to OptionValidator (isValueValid). getVisibilityFor tests
 * a PaymentSelection against visibleParams.params and returns the configured visibility on the
 * first rule that fails. writeToParcel and OptionCreator must keep exactly the same field order,
 * with a 1/0 presence flag ahead of the nullable list and visibleParams.
 */
package com.priravik.priravik.struct

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.base.R
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.OptionValidator
import com.priravik.priravik.util.NumberFormats
import java.util.ArrayList

class Option(
    @SerializedName("ID") @JvmField var optionId: Int = 0,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Price") var price: Double = 0.0,
    @SerializedName("Type") var type: String? = "boolean",
    @SerializedName("List") var list: MutableList<KeyValue>? = null,
    @SerializedName("Rem") var rem: String? = null,
    @SerializedName("PriceTextSelected") var priceTextSelected: String? = null,
    @SerializedName("SelectedKey") var selectedKey: String? = null,
    @SerializedName("UseNoRepeat") @JvmField var useNoRepeat: Int = 0,
    @SerializedName("SuggestBeforeCreate") var suggestBeforeCreate: Boolean = false,
    @SerializedName("Visible") var visible: Boolean = true,
    @SerializedName("Value") @JvmField var value: String? = null,
    @SerializedName("Hint") var hint: String? = null,
    @SerializedName("Required") var required: String? = null,
    @SerializedName("Min") var min: String? = null,
    @SerializedName("Max") var max: String? = null,
    @SerializedName("MinMaxValidation") var minMaxValidation: String? = null,
    @SerializedName("ShowingPlace") var showingPlace: String? = "additional_screen",
    @SerializedName("VisibleParams") var visibleParams: OptionVisibleParams? = null,
    @SerializedName("ShowCurrency") var isShowCurrency: Boolean = false
): Parcelable, Cloneable {

    fun hasMinMax(): Boolean {
        // Blank strings count as no bound, so "" or "  " in both leaves the option without limits.
        return !min.isNullOrBlank() || !max.isNullOrBlank()
    }

    fun isRequiredEmpty(): Boolean {
        // Any non-blank text in required marks the option as required. Only a null value counts as
        // empty, so an empty string passes, and a hidden option never counts as empty.
        return !required.isNullOrBlank() && value == null && visible
    }

    fun isValueValid(): Boolean = OptionValidator.isOptionValid(this, this.value)

    /**
     * Returns VISIBLE when the payment, visibleParams or its params are missing. Otherwise it runs
     * three checks in order, and the first mismatch returns visibleType. visibleType falls back to
     * VISIBLE, so with no type set a mismatch changes nothing.
     */
    fun getVisibilityFor(payment: PaymentSelection?): ItemVisibility {
        return if (payment == null || visibleParams == null || visibleParams!!.params == null) {
            ItemVisibility.VISIBLE
        } else {
            val params = visibleParams!!.params!!
            val visibleType = visibleParams?.visibleType ?: ItemVisibility.VISIBLE
            // When firstAddressTypes is null, the safe call gives null, which is not false, so the
            // check is skipped. It fails only when the list exists and lacks payment.title.
            if (params.firstAddressTypes?.contains(payment.title) == false) {
                return visibleType
            }
            // null, true - ok
            // true, false - not ok
            // false, false - ok
            // false, true - not ok
            if (params.preliminary != null && params.preliminary != payment.isSelected) {
                return visibleType
            }

            // Same rule as preliminary: null turns the check off, and otherwise it must equal
            // isEnabled. For example, cashPaymentType=false with isEnabled=true returns
            // visibleType.
            if (params.cashPaymentType != null && params.cashPaymentType != payment.isEnabled) {
                return visibleType
            }
            ItemVisibility.VISIBLE
        }
    }

    /**
     * Makes a shallow copy: list and visibleParams are the same objects as in the original, so
     * changing the clone's list also changes the original's.
     */
    public override fun clone(): Option {
        val cl = Option()

        cl.optionId = optionId
        cl.name = name
        cl.price = price
        cl.type = type
        cl.list = list
        cl.value = value
        cl.rem = rem
        cl.priceTextSelected = priceTextSelected
        cl.selectedKey = selectedKey
        cl.useNoRepeat = useNoRepeat
        cl.suggestBeforeCreate = suggestBeforeCreate
        cl.visible = visible
        cl.hint = hint
        cl.required = required
        cl.min = min
        cl.max = max
        cl.minMaxValidation = minMaxValidation
        cl.showingPlace = showingPlace
        cl.visibleParams = visibleParams
        cl.isShowCurrency = isShowCurrency
        return cl
    }

    /**
     * javaClass equality makes a subclass instance unequal to an Option. The list goes through
     * AppUtils.areListsEqual, and every other field is compared with ==.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Option

        if (optionId != other.optionId) return false
        if (name != other.name) return false
        if (price != other.price) return false
        if (type != other.type) return false
        if (!AppUtils.areListsEqual(list, other.list)) return false
        if (rem != other.rem) return false
        if (priceTextSelected != other.priceTextSelected) return false
        if (selectedKey != other.selectedKey) return false
        if (useNoRepeat != other.useNoRepeat) return false
        if (suggestBeforeCreate != other.suggestBeforeCreate) return false
        if (visible != other.visible) return false
        if (value != other.value) return false
        if (hint != other.hint) return false
        if (required != other.required) return false
        if (min != other.min) return false
        if (max != other.max) return false
        if (minMaxValidation != other.minMaxValidation) return false
        if (showingPlace != other.showingPlace) return false
        if (visibleParams != other.visibleParams) return false
        if (isShowCurrency != other.isShowCurrency) return false
        return true
    }

    /**
     * Folds each field in the same order as equals, multiplying by 31 at each step; null fields
     * add 0.
     */
    override fun hashCode(): Int {
        var result = optionId
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (list?.hashCode() ?: 0)
        result = 31 * result + (rem?.hashCode() ?: 0)
        result = 31 * result + (priceTextSelected?.hashCode() ?: 0)
        result = 31 * result + (selectedKey?.hashCode() ?: 0)
        result = 31 * result + useNoRepeat
        result = 31 * result + suggestBeforeCreate.hashCode()
        result = 31 * result + visible.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (hint?.hashCode() ?: 0)
        result = 31 * result + (required?.hashCode() ?: 0)
        result = 31 * result + (min?.hashCode() ?: 0)
        result = 31 * result + (max?.hashCode() ?: 0)
        result = 31 * result + (minMaxValidation?.hashCode() ?: 0)
        result = 31 * result + (showingPlace?.hashCode() ?: 0)
        result = 31 * result + (visibleParams?.hashCode() ?: 0)
        result = 31 * result + isShowCurrency.hashCode()
        return result
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Option> = OptionCreator()
    }

    fun getPriceText(): String {
        // Every "@price" in the template becomes NumberFormats.formatDouble(price). A null
        // template gives "", not null.
        return priceTextSelected?.replace("@price", NumberFormats.formatDouble(price)) ?: ""
    }

    /**
     * A non-blank minMaxValidation is returned as is. Otherwise the message depends on which
     * bounds are non-blank: both give the min-max text, only min gives the min text, and anything
     * else gives the max text, including when neither bound is set.
     */
    fun getMinMaxError(context: Context): String {
        return if (minMaxValidation.isNullOrBlank()) {
            if (min.isNullOrBlank().not() && max.isNullOrBlank().not()) {
                context.getString(
                    R.string.options_min_max_value_error, min, max
                )
            } else if (min.isNullOrBlank().not()) {
                context.getString(
                    R.string.options_min_value_error, min
                )
            } else {
                context.getString(
                    R.string.options_max_value_error, max
                )
            }
        } else {
            minMaxValidation!!
        }
    }

    fun hasPrice(): Boolean {
        // Zero or negative prices count as no price.
        return price > 0.0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of writes is the contract OptionCreator reads back. Booleans go as 1/0 ints. The
     * list writes a flag, its size, and then each KeyValue.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(optionId)
        dest.writeString(name)
        dest.writeDouble(price)
        dest.writeString(type)
        list?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { v ->
                dest.writeParcelable(v, flags)
            }
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(rem)
        dest.writeString(priceTextSelected)
        dest.writeString(selectedKey)
        dest.writeInt(useNoRepeat)
        dest.writeInt(if (suggestBeforeCreate) 1 else 0)
        dest.writeInt(if (visible) 1 else 0)
        dest.writeString(value)
        dest.writeString(hint)
        dest.writeString(required)
        dest.writeString(min)
        dest.writeString(max)
        dest.writeString(minMaxValidation)
        dest.writeString(showingPlace)
        visibleParams?.let {
            dest.writeInt(1)
            // visibleParams writes its fields inline with no class name. The reader therefore
            // calls OptionVisibleParams.CREATOR directly after the flag.
            it.writeToParcel(dest, 0)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeInt(if (isShowCurrency) 1 else 0)
    }

    class OptionCreator: Parcelable.Creator<Option> {
        /**
         * Kotlin evaluates the constructor arguments left to right. That makes the reads follow
         * the constructor's parameter order, which must match the write order in writeToParcel.
         */
        override fun createFromParcel(source: Parcel): Option {
            return Option(
                source.readInt(),
                source.readString(),
                source.readDouble(),
                source.readString(),
                if (source.readInt() != 0) {
                    // size counts down to zero, so a written size of 3 gives three readParcelable
                    // calls. Option's class loader is used to find the KeyValue class.
                    var size = source.readInt()
                    ArrayList<KeyValue>(size).apply {
                        while(size != 0) {
                            add(source.readParcelable(Option::class.java.classLoader))
                            --size
                        }
                    }
                } else null,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) OptionVisibleParams.CREATOR.createFromParcel(source) else null,
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Option?> {
            // Android calls this to build typed arrays when it unparcels collections; the slots
            // start as null.
            return arrayOfNulls<Option>(size)
        }
    }
}
