/*
 * View side of address editing, which shows suggestion strings (the list may be null) and toggles
 * loading.
 */
package com.priravik.priravik.feature.address_edit

import com.priravik.priravik.base.ContextHolder

interface AddressEditView : ContextHolder {

    fun showMeetPoints(meetPoints: List<String>?)

    fun setLoading(loading: Boolean)
}
