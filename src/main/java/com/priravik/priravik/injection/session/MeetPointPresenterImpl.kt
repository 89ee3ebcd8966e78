/*
 * Presenter that gives a meet-point screen account details and meet-point lists for a route point.
 * buildMeetPoints answers at once from the address interactor's cache. updateMeetPoints fetches
 * inside a coroutine and pushes the result to the view through showMeetPoints. The shared
 * meetPointsJob field lets only the latest refresh reach the view.
 */
package com.priravik.priravik.injection.session

import com.priravik.priravik.interactor.AccountInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.feature.main.address.AddressInteractor
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MeetPointPresenterImpl(private val profileInteractor: AccountInteractor,
                             private val addressInteractor: AddressInteractor,
                             private val cityInteractor: GeoInteractor,
                             view: MeetPointView): Presenter<MeetPointView>(view.asReference(), view), MeetPointPresenter {

    /**
     * Holds the last refresh coroutine; each updateMeetPoints call cancels it before replacing it.
     */
    private var meetPointsJob: Job? = null

    override fun getPhonesFeature(): PhoneFormatter = cityInteractor.getPhoneFeature()

    override fun isAuthorized(): Boolean = profileInteractor.isAuthorized()

    override fun getUserNameAndPhone(): Pair<String, String> {
        // Surname is used only when name is null, not when it is blank; with no account info the
        // name becomes an empty string.
        val name = profileInteractor.getAccountInfo()?.name ?: profileInteractor.getAccountInfo()?.surname ?: ""
        val phone = profileInteractor.accountPhone ?: ""
        return Pair(name, phone)
    }

    override fun buildMeetPoints(data: RoutePointResponse?): List<String> {
        // A null route point and a null cached result both end in an empty list.
        return data?.let {
            addressInteractor.getCachedMeetPoints(data.addressId, data.pointId, data.house)
        } ?: ArrayList()
    }

    override fun updateMeetPoints(data: RoutePointResponse?) {
        meetPointsJob?.cancel()
        meetPointsJob = launch(Dispatchers.Main) {
            // A null route point clears the list at once and skips the delay.
            if (data == null) {
                withView { showMeetPoints(ArrayList()) }
                return@launch
            }

            // Works as a debounce: a new call within 500 ms cancels this job while it waits, so
            // only the last route point is fetched.
            delay(500L)
            val meetPoints = addressInteractor.getMeetPoints(data.addressId, data.pointId, data.house)
            // A null fetch result is shown as an empty list.
            withView { showMeetPoints(meetPoints ?: ArrayList()) }
        }
    }
}
