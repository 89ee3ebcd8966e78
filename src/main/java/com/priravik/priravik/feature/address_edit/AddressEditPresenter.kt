/*
 * Contract for loading meet-point suggestions and for starting and polling a validation check.
 */
package com.priravik.priravik.feature.address_edit

interface AddressEditPresenter {

    fun loadMeetPoints(idCity: Int?, idZone: Int?, text: String?)

    fun isValidating(): Boolean

    fun startValidating(id: Int?, code: String?)
}
