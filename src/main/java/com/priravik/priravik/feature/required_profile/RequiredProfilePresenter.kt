/*
 * Contract the fragment calls into. loadFields receives the argument list, the change methods
 * receive edited values (family name first for names), and onSaveClicked starts a save.
 */
package com.priravik.priravik.feature.required_profile

import com.priravik.priravik.struct.RequiredProfileField

interface RequiredProfilePresenter {
    fun loadFields(requiredFields: ArrayList<RequiredProfileField>)
    fun onNameChanged(
        family: String?,
        name: String?,
        patronymic: String?
    )
    fun onBirthdateChanged(birth: String?)
    fun onEmailChanged(email: String?)
    fun onIdentityCardChanged(identityCard: String?)
    fun onSaveClicked()
}
