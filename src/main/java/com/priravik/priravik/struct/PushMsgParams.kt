/*
 * Holds the options of a push message, read from JSON by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. The outer class, CustomHeader and HtmlContent
 * each write their fields to a Parcel in a fixed order, and each has a Creator that reads them
 * back in that same order, so the two sides must always change together. Nullable values and lists
 * go out behind a 1 or 0 presence flag. getIntent and hasOrderStatus answer queries over the
 * button and order-status lists.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so the class can be built with no arguments;
 * timeToLive is the only var, and all other properties are read-only.
 */
class PushMsgParams(
    @field:SerializedName("showtype") val showType: Int = 0,
    @field:SerializedName("showcnt") val showCount: Int? = null,
    @field:SerializedName("btns") val buttons: List<DialogButton?>? = null,
    @field:SerializedName("ttl") var timeToLive: Int = 0,
    @field:SerializedName("dr") val duration: Int = 0,
    @field:SerializedName("nm") val notifyMode: Int = 0,
    @field:SerializedName("data") val data: String? =  null,
    @field:SerializedName("header") val header: String? =  null,
    @field:SerializedName("hosts") val hosts: List<String>? =  null,
    @field:SerializedName("orderstatus") val orderStatuses: List<String>? =  null,
    @field:SerializedName("customheader") val customHeader: CustomHeader? =  null,
    @field:SerializedName("htmlcontent") val htmlContent: HtmlContent? =  null,
    @field:SerializedName("inbox") val inbox: Int? =  null,
    @field:SerializedName("light") val light: Int? =  null
) : Parcelable {

    class HtmlContent(@field:SerializedName("content") val content: String? = null,
                      @field:SerializedName("source") val source: String? = null) : Parcelable {


        override fun describeContents(): Int {
            return 0
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            // A null o has a null javaClass and fails this check, so the non-null assertion below
            // cannot throw.
            if (o?.javaClass != HtmlContent::class.java) return false

            val that = o as HtmlContent?

            if (content != that!!.content) return false
            return if (source != null) source == that.source else that.source == null
        }

        /**
         * Folds the two hashes as 31 times the content hash plus the source hash, with null
         * counting as 0, so objects that are equal get the same hash.
         */
        override fun hashCode(): Int {
            var result = content?.hashCode() ?: 0
            result = 31 * result + (source?.hashCode() ?: 0)
            return result
        }

        /**
         * Parcel.writeString records null and readString returns it, so the nullable strings need
         * no presence flag; this order is the order the creator reads.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(content)
            dest.writeString(source)
        }

        class HtmlContentCreator : Parcelable.Creator<HtmlContent> {
            override fun createFromParcel(parcel: Parcel): HtmlContent {
                return HtmlContent(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<HtmlContent?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString(): String {
            return "HtmlContent(content=$content, source=$source)"
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a public static field on the class, which is where the
             * Android Parcelable machinery looks it up by name.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<HtmlContent> = HtmlContentCreator()
        }
    }

    class CustomHeader(@field:SerializedName("imgurl") val imageUrl: String? = null,
                       @field:SerializedName("icourl") val iconUrl: String? = null,
                       @field:SerializedName("bgcolor") val backgroundColor: String? = null,
                       @field:SerializedName("text") val text: String? = null) : Parcelable {


        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != CustomHeader::class.java) return false

            other as CustomHeader

            if (imageUrl != other.imageUrl) return false
            if (iconUrl != other.iconUrl) return false
            if (backgroundColor != other.backgroundColor) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            var result = imageUrl?.hashCode() ?: 0
            result = 31 * result + (iconUrl?.hashCode() ?: 0)
            result = 31 * result + (backgroundColor?.hashCode() ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            return result
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(imageUrl)
            dest.writeString(iconUrl)
            dest.writeString(backgroundColor)
            dest.writeString(text)
        }

        class CustomHeaderCreator : Parcelable.Creator<CustomHeader> {
            override fun createFromParcel(parcel: Parcel): CustomHeader {
                return CustomHeader(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<CustomHeader?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString(): String {
            return "CustomHeader(imgUrl=$imageUrl, icoUrl=$iconUrl, bgColor=$backgroundColor, text=$text)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CustomHeader> = CustomHeaderCreator()
        }
    }

    // Returns the first button whose type equals the given code
    fun getIntent(code: Int) : DialogButton? {
        val list = buttons
        if (list != null) {
            for (intent in list) {
                // A null entry gives null for intent?.type, which never equals an Int, so null
                // slots are skipped; with no list, an empty list or no match, the loop falls
                // through to return null.
                if (intent?.type == code) {
                    return intent
                }
            }
        }

        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != PushMsgParams::class.java) return false

        other as PushMsgParams

        if (showType != other.showType) return false
        if (showCount != other.showCount) return false
        if (buttons != other.buttons) return false
        if (timeToLive != other.timeToLive) return false
        if (duration != other.duration) return false
        if (notifyMode != other.notifyMode) return false
        if (data != other.data) return false
        if (header != other.header) return false
        if (hosts != other.hosts) return false
        if (orderStatuses != other.orderStatuses) return false
        if (customHeader != other.customHeader) return false
        if (htmlContent != other.htmlContent) return false
        if (inbox != other.inbox) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step computes 31 * result + next hash, with Int fields added directly and nulls as
        // 0; for example showType 1 and showCount 2 give 31 * 1 + 2 = 33 after the second step.
        var result = showType
        result = 31 * result + (showCount ?: 0)
        result = 31 * result + (buttons?.hashCode() ?: 0)
        result = 31 * result + timeToLive
        result = 31 * result + duration
        result = 31 * result + notifyMode
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (header?.hashCode() ?: 0)
        result = 31 * result + (hosts?.hashCode() ?: 0)
        result = 31 * result + (orderStatuses?.hashCode() ?: 0)
        result = 31 * result + (customHeader?.hashCode() ?: 0)
        result = 31 * result + (htmlContent?.hashCode() ?: 0)
        result = 31 * result + (inbox ?: 0)
        return result
    }

    // Without a status list every order status matches
    fun hasOrderStatus(orderStatus: String?) : Boolean {
        // Example: with orderStatuses ["paid"], "paid" gives true and "new" gives false; an empty
        // list gives false for every argument, and only a null list gives true.
        return orderStatuses?.contains(orderStatus) ?: true
    }

    /**
     * Layout: showType, flagged showCount, flagged buttons, timeToLive, duration, notifyMode,
     * data, header, hosts, orderStatuses, then flagged customHeader, htmlContent, inbox and light.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(showType)
        if (showCount != null) {
            dest.writeInt(1)
            dest.writeInt(showCount)
        } else {
            dest.writeInt(0)
        }
        // After the flag 1 come the list size and then one flag per element; for example [b, null]
        // writes 1, 2, 1, b's own fields, 0.
        if (buttons != null) {
            dest.writeInt(1)
            dest.writeInt(buttons.size)
            for (intent in buttons) {
                if (intent != null) {
                    dest.writeInt(1)
                    intent.writeToParcel(dest, 0)
                } else {
                    dest.writeInt(0)
                }
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(timeToLive)
        dest.writeInt(duration)
        dest.writeInt(notifyMode)
        dest.writeString(data)
        dest.writeString(header)
        // writeStringList handles null itself, so hosts and orderStatuses need no extra flag, and
        // createStringArrayList returns null for them on the read side.
        dest.writeStringList(hosts)
        dest.writeStringList(orderStatuses)
        if (customHeader != null) {
            dest.writeInt(1)
            // The nested object is written inline after its flag, with no length marker, so the
            // reader must consume exactly its four strings next.
            customHeader.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (htmlContent != null) {
            dest.writeInt(1)
            htmlContent.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (inbox != null) {
            dest.writeInt(1)
            dest.writeInt(inbox)
        } else {
            dest.writeInt(0)
        }
        if (light != null) {
            dest.writeInt(1)
            dest.writeInt(light)
        } else {
            dest.writeInt(0)
        }
    }

    class PushMsgParamsCreator : Parcelable.Creator<PushMsgParams> {
        override fun createFromParcel(parcel: Parcel): PushMsgParams {

            // Each read consumes the next value, so a read out of step with writeToParcel would
            // shift every later field.
            val showType = parcel.readInt()
            var showCount: Int? = null
            if (parcel.readInt() != 0) {
                showCount = parcel.readInt()
            }
            var msgIntents: List<DialogButton?>? = null
            // A zero flag leaves msgIntents null, while a flag of 1 with size 0 yields an empty
            // list, so null and empty stay distinct after the round trip.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<DialogButton?>(size)
                // The loop counts down from size to 1 only to run the body size times; the index
                // is unused, and each element reads its own presence flag first.
                for (i in size downTo 1) {
                    list.add(if (parcel.readInt() != 0) DialogButton.CREATOR.createFromParcel(parcel) else null)
                }
                msgIntents = list

            }
            // Kotlin evaluates constructor arguments left to right, so the remaining reads run in
            // declaration order from timeToLive through light, matching the write order.
            return PushMsgParams(
                showType,
                showCount,
                msgIntents,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList(),
                if (parcel.readInt() != 0) CustomHeader.CREATOR.createFromParcel(
                    parcel
                ) else null,
                if (parcel.readInt() != 0) HtmlContent.CREATOR.createFromParcel(
                    parcel
                ) else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<PushMsgParams?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMsgParams> = PushMsgParamsCreator()
    }
}
