/*
 * Declares the profile screen actions the presenter drives: showing the profile fragment, logout
 * confirmation, settings, login and loading state.
 */
package com.priravik.priravik.feature.profile

import com.priravik.priravik.base.ContextHolder

interface ProfileView : ContextHolder {
    fun showProfileFragment(replaceBS: Boolean = false)
    fun showLogoutConfirmation()
    fun openProfileSettings()
    fun openLoginActivity(clear: Boolean = false)
    fun setLoading(isLoading: Boolean)
}
