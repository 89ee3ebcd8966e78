/*
 * Builds the profile fragment's presenter, which is the class imported under the alias
 * ProfileFragmentPresenter, and returns it as a ProfileNavigator.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.profile.ProfileFragment
import com.priravik.priravik.feature.profile.FavoritesRouter as ProfileFragmentPresenter
import com.priravik.priravik.feature.profile.ProfileNavigator
import com.priravik.priravik.feature.profile.ProfileView2
import com.priravik.priravik.interactor.AccountInteractor
import com.priravik.priravik.interactor.GeoInteractor

class ProfileFragmentModule(profileFragment: ProfileFragment) {

    /**
     * The fragment, widened to ProfileView2.
     */
    val view: ProfileView2 = profileFragment

    fun createProfileFragmentPresenter(
        profileInteractor: AccountInteractor,
        cityInteractor: GeoInteractor,
        memoryCache: TagStorage,
        view: ProfileView2
    ) : ProfileNavigator {
        // Because of the import alias, this call constructs a FavoritesRouter; renaming or moving
        // that class means updating the import, not this line.
        return ProfileFragmentPresenter(
            profileInteractor,
            cityInteractor,
            memoryCache,
            view
        )
    }

}
