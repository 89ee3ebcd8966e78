/*
 * Adds three more BaseActivity field setters beside ActivityFieldInjector, each a direct overwrite
 * of one field.
 */
package com.priravik.priravik.base;

import com.priravik.priravik.analytics.LoginScreenEvents;
import com.priravik.priravik.interactor.PaymentInteractor;
import com.priravik.priravik.interactor.PushMessageRepository;

public final class ScreenFieldInjector {
    public static void injectLoginScreenEvents(BaseActivity injectionTarget, LoginScreenEvents analytics) {
        injectionTarget.analytics = analytics;
    }

    public static void injectPaymentInteractor(BaseActivity injectionTarget, PaymentInteractor paymentsInteractor) {
        injectionTarget.paymentsInteractor = paymentsInteractor;
    }

    /**
     * PushMessageRepository goes to pushMessagesInteractor, while ActivityFieldInjector puts
     * PushMessageInteractor in notificationsInteractor; the two are separate fields.
     */
    public static void injectPushMessageRepository(BaseActivity injectionTarget, PushMessageRepository pushMessagesInteractor) {
        injectionTarget.pushMessagesInteractor = pushMessagesInteractor;
    }
}
