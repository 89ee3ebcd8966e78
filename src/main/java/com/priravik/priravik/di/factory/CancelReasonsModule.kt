/*
 * Builds the cancel-reasons presenter for a factory-scoped component from the interactor, a
 * Context and the view passed to the module's constructor.
 */
package com.priravik.priravik.di.factory

import android.annotation.SuppressLint
import android.content.Context
import com.priravik.priravik.interactor.CancelReasonsInteractor
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPresenter
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPresenterImpl
import com.priravik.priravik.feature.trip.cancel.CancelReasonsView
import dagger.Module
import dagger.Provides

@Module
@SuppressLint("RestrictedApi")
class CancelReasonsModule(
    private val context: Context,
    cancelReasonsView: CancelReasonsView) {

    /**
     * Exposes the constructor's view as a binding so Dagger can inject it into the presenter
     * method below, once per FactoryScope component.
     */
    @get:Provides @get:FactoryScope
    val cancelReasonsView: CancelReasonsView = cancelReasonsView

    @Provides
    @FactoryScope
    fun createCancelReasonsPresenter(
        cancelReasonsInteractor: CancelReasonsInteractor,
        view: CancelReasonsView
    ): CancelReasonsPresenter = CancelReasonsPresenterImpl(context, cancelReasonsInteractor, view)

}
