/*
 * Rendering contract the fragment implements. Each show method fills and binds one field,
 * onProfileSaved reports the save result, and setLoading is forwarded to the host's loader.
 */
package com.priravik.priravik.feature.required_profile

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.SuccessMessageResponse

interface RequiredProfileView: ContextHolder {
    fun showBirthdate(birthdate: String?)
    fun showEmail(email: String?)
    fun showIdentityCard(identityCard: String?)
    fun showFio(surname: String?, name: String?, patronymic: String?, isHideSurname: Boolean, isHidePatronymic: Boolean)
    fun onProfileSaved(response: SuccessMessageResponse)
    fun setLoading(flag: Boolean)
}
