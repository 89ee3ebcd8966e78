/*
 * Request body whose seven nullable fields Gson maps to JSON keys, with smsToken sent as
 * "smstoken" and lastError as "error". As a plain class it gets no generated members, so equality,
 * hashing and text form are written by hand. All three cover the same seven fields, which keeps
 * equal objects at equal hash codes.
 */
package com.priravik.priravik.struct.body

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.SendCodeLastError

class SendCodeBody(
    @SerializedName("locale") var locale: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("smstoken") var smsToken: String? = null,
    @SerializedName("isDefault") var isDefault: String? = null,
    @SerializedName("error") var lastError: SendCodeLastError? = null,
    @SerializedName("mcc") var mcc: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (other is SendCodeBody) {
            // TextUtils.equals counts two nulls as equal and otherwise compares the strings by
            // content, while lastError is compared through its own equals.
            if (TextUtils.equals(locale, other.locale) && TextUtils.equals(phone, other.phone)
                && TextUtils.equals(type, other.type) && TextUtils.equals(smsToken, other.smsToken)
                && TextUtils.equals(isDefault, other.isDefault) && TextUtils.equals(mcc, other.mcc)
                && lastError == other.lastError
            ) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // A null field adds 0 and the others fold in as 31 * result + hash, in declaration order.
        var result = locale?.hashCode() ?: 0
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (smsToken?.hashCode() ?: 0)
        result = 31 * result + (isDefault?.hashCode() ?: 0)
        result = 31 * result + (lastError?.hashCode() ?: 0)
        result = 31 * result + (mcc?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SendCodeBody(locale=" + locale +
                ", phone=" + phone +
                ", type=" + type +
                ", smsToken=" + smsToken +
                ", isDefault=" + isDefault +
                ", lastError=" + lastError +
                ", mcc=" + mcc + ")"
    }
}
