/*
 * Contract between a meet-point screen and its presenter: account name and phone, an authorization
 * check, a cached meet-point list and an asynchronous refresh.
 */
package com.priravik.priravik.injection.session

import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.RoutePointResponse

interface MeetPointPresenter {
    fun getPhonesFeature(): PhoneFormatter
    fun getUserNameAndPhone(): Pair<String, String>
    fun isAuthorized(): Boolean
    fun buildMeetPoints(data: RoutePointResponse?): List<String>
    fun updateMeetPoints(data: RoutePointResponse?)
}
