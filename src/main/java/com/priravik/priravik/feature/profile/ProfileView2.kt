/*
 * Lists the calls a profile router makes on its screen to show account fields, loading state, save
 * results and errors.
 */
package com.priravik.priravik.feature.profile

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.SuccessMessageResponse

interface ProfileView2: ContextHolder {

    fun showDocument(v: String?, v2: String?, hasName: Boolean)

    fun hideLoading()

    fun showSaveSuccess(response: SuccessMessageResponse)

    fun setSubscribed(subscribed: Boolean)

    fun setSex(email: String?, emailSubscription: Boolean?, hasName: Boolean)

    fun showEmergencyPhones()

    fun showAccount(phone: String?, formatter: PhoneFormatter)

    /**
     * The save path calls this with no argument when the save response is null.
     */
    fun showError(e: Exception? = null)

    fun setName(name: String?)

    fun setEmail(email: String?, hasName: Boolean)

    fun setIdentityCard(identityCard: String?)

    fun setEmailHintVisible(visible: Boolean)

    fun hideEmailHint()

    /**
     * withTransitions defaults to false; in the shown router, only the first load in createJob
     * passes true.
     */
    fun showLoading(visible: Boolean, withTransitions: Boolean = false)
}
