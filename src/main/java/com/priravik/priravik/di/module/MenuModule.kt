/*
 * Builds the menu's presenter as a MenuPresenterImpl from six injected collaborators and a
 * MenuView.
 */
package com.priravik.priravik.di.module

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.main.menu.MenuPresenter
import com.priravik.priravik.feature.main.menu.MenuPresenterImpl
import com.priravik.priravik.feature.main.menu.MenuView
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.TripTracker

/**
 * createMenuPresenter does not read the view property; the presenter's view comes from its
 * menuView parameter.
 */
class MenuModule(val view: MenuView) {

    /**
     * All seven values arrive from the caller, so the module adds nothing of its own to the
     * presenter.
     */
    fun createMenuPresenter(
        authInteractor: AuthInteractor,
        cityInteractor: GeoInteractor,
        menuInteractor: TripTracker,
        notificationsInteractor: PushMessageInteractor,
        memoryCache: TagStorage,
        debugManagerWrapper: DebugManagerWrapper,
        menuView: MenuView
    ): MenuPresenter {
        // Arguments reach the presenter in exactly the order they are declared, with the view
        // last.
        return MenuPresenterImpl(
            authInteractor,
            cityInteractor,
            menuInteractor,
            notificationsInteractor,
            memoryCache,
            debugManagerWrapper,
            menuView
        )
    }
}
