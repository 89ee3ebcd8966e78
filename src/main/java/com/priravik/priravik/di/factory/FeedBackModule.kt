/*
 * Provides the feedback screen's view and presenter for a factory-scoped component. The
 * FeedBackActivity given to the constructor becomes the FeedbackView binding, which the presenter
 * method receives.
 */
package com.priravik.priravik.di.factory

import android.annotation.SuppressLint
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.feedback.FeedbackPresenterImpl
import com.priravik.priravik.feature.feedback.FeedbackRepository
import com.priravik.priravik.feature.feedback.FeedbackView
import dagger.Module
import dagger.Provides

@Module
@SuppressLint("RestrictedApi")
class FeedBackModule(feedBackView: FeedBackActivity) {

    @get:Provides @get:FactoryScope
    val feedBackView: FeedbackView = feedBackView

    /**
     * The FeedbackRepository binding is a FeedbackPresenterImpl. tripsInteractor is passed before
     * callContactsInteractor, the reverse of the parameter order, so edits must keep the
     * constructor's positions.
     */
    @Provides
    @FactoryScope
    fun createFeedBackPresenter(
        feedbackInteractor: FeedbackInteractor,
        callContactsInteractor: CallContactsInteractor,
        tripsInteractor: TripsInteractor,
        view: FeedbackView
    ): FeedbackRepository = FeedbackPresenterImpl(feedbackInteractor, tripsInteractor, callContactsInteractor, view)

}
