/*
 * Screen that receives the meet-point list produced by the presenter.
 */
package com.priravik.priravik.injection.session

import com.priravik.priravik.base.ContextHolder

interface MeetPointView: ContextHolder {
    fun showMeetPoints(meetPoints: List<String>)
}
