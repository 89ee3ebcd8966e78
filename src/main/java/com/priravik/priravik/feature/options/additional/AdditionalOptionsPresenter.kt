/*
 * Defines what the activity needs from its presenter: initialize with the view and mode flags
 * first, then recalculate and saveOptions, while the properties supply the footer's initial
 * comment, phone, visibility and formatter.
 */
package com.priravik.priravik.feature.options.additional

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff

interface AdditionalOptionsPresenter {

    fun initialize(view: AdditionalOptionsView, isOrder: Boolean, canCalculate: Boolean, isMakeTemplate: Boolean)
    fun recalculate()

    fun saveOptions(options: List<Option>, comment: String?, phone: String?)

    val options: List<Option>?
    fun getTariff(): Tariff?

    val isPhoneVisible: Boolean
    val phone: String?

    fun onExtraCommentChanged(comment: String?)
    fun onPhoneChanged(phone: String?)
    val comment: String?
    val isCommentVisible: Boolean

    fun getPhoneFormatter(): PhoneFormatter

}
