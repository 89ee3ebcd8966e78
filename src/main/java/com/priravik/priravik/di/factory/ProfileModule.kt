/*
 * Builds the profile activity's presenter. The module keeps the activity privately and uses it
 * both for the application context and as the ProfileView exposed by the view property.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.profile.ProfilePresenter
import com.priravik.priravik.feature.profile.ProfileActivityPresenterImpl
import com.priravik.priravik.feature.profile.ProfileView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.TripTracker

class ProfileModule(private val profileActivity: ProfileActivity) {

    fun createProfilePresenter(
        authInteractor: AuthInteractor,
        suggestAddressInteractor: FavoritesView,
        orderInteractor: OrderInteractor,
        menuInteractor: TripTracker,
        favoritesInteractor: FavoritesInteractor,
        view: ProfileView
    ) : ProfilePresenter {
        // Named arguments make the call independent of the constructor's parameter order, unlike
        // the positional calls in the sibling modules.
        return ProfileActivityPresenterImpl(
            context = profileActivity.applicationContext
            , authInteractor = authInteractor
            , suggestAddressInteractor = suggestAddressInteractor
            , orderInteractor = orderInteractor
            , menuInteractor = menuInteractor
            , favoritesInteractor = favoritesInteractor
            , view = view
        )
    }

    /**
     * A getter, so each read returns the stored activity, typed as ProfileView.
     */
    val view: ProfileView
        get() = profileActivity
}
