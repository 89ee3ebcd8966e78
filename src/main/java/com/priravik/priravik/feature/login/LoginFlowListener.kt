/*
 * Defines the callbacks the code screen uses to pass control back to its host: one to show
 * required profile fields, one to return to phone entry.
 */
package com.priravik.priravik.feature.login

import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.RequiredProfileField
import com.priravik.priravik.struct.SendCodeType

interface LoginFlowListener {
    fun onRequiredProfileFields(requiredProfileFields: java.util.ArrayList<RequiredProfileField>)
    fun onCodeRequired(
        info: CountryInfo?,
        phone: String?,
        codeTypes: MutableList<SendCodeType>?,
        exception: Exception?
    )
}
