/*
 * Gives a DeliveryOptionsFragment its presenter and OrderInteractor by plain field assignment.
 */
package com.priravik.priravik.delivery.options;

import com.priravik.priravik.interactor.OrderInteractor;

public final class BindingFieldInjector {
    public static void injectPresenter(DeliveryOptionsFragment injectionTarget, DeliveryOptionsPresenter deliveryOptionsPresenter) {
        injectionTarget.deliveryOptionsPresenter = deliveryOptionsPresenter;
    }

    /**
     * injectDocument takes the OrderInteractor and stores it in orderInteractor, overwriting any
     * earlier one.
     */
    public static void injectDocument(DeliveryOptionsFragment injectionTarget, OrderInteractor orderInteractor) {
        injectionTarget.orderInteractor = orderInteractor;
    }
}
