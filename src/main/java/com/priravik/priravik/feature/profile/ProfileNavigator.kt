/*
 * Declares what a profile screen exposes: reading the current ProfileResponse, which may be null,
 * per-field error messages, loading, empty and refresh states, the avatar and filling in the
 * fields.
 */
package com.priravik.priravik.feature.profile

import com.priravik.priravik.struct.ProfileResponse

interface ProfileNavigator {

    fun getProfileData(): ProfileResponse?

    fun showNameError(string: String)
    fun showEmailError(string: String)
    fun showPhoneError(string: String)

    fun hideLoading()
    fun showEmptyState()

    fun showAvatar(url: String)
    fun setRefreshing(isRefreshing: Boolean)
    fun fillProfileFields(name: String, email: String, phone: String)

}
