/*
 * Presenter for the payment details screen that turns view requests into PaymentInteractor calls.
 * Each card action runs its interactor call inside launchWithView on the presenter's scope and
 * passes the result to the matching PaymentDetailsView method. The view is given to the base
 * Presenter twice, once wrapped by asReference and once directly. The two Boolean checks answer
 * straight from the interactor's current state, without launching anything.
 */
package com.priravik.priravik.feature.payments.account.details

import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.util.asReference
import com.priravik.priravik.base.Presenter

class PaymentDetailsPresenterImpl(
    private val paymentsInteractor: PaymentInteractor,
    view: PaymentDetailsView
) : Presenter<PaymentDetailsView>(asReference(view), view), PaymentDetailsPresenter {

    override fun isCardsSelectionAllowed(): Boolean = paymentsInteractor.isLoaded()

    override fun loadPaymentMethod(paymentMethodId: Int) {
        launchWithView(scope) {
            val bankCards = paymentsInteractor.getBankCards(paymentMethodId)
            // Null entries are dropped, so the view always receives a non-null list without null
            // cards, even though showBankCards accepts a nullable list.
            showBankCards(bankCards.filterNotNull())
        }
    }

    override fun deleteCard(paymentMethodId: Int, bankCardId: Long) {
        launchWithView(scope) {
            val acquiringResponse = paymentsInteractor.deleteCardBinding(paymentMethodId, bankCardId)
            showDeleteResult(acquiringResponse)
        }
    }

    /**
     * A null bankCardId is passed to the interactor unchanged.
     */
    override fun setDefaultCard(paymentMethodId: Int, bankCardId: Long?) {
        launchWithView(scope) {
            val successMessageResponse = paymentsInteractor.setDefaultCard(paymentMethodId, bankCardId)
            showDefaultCardResult(successMessageResponse)
        }
    }

    override fun hasPaymentAccess(): Boolean {
        return paymentsInteractor.hasCashPayment()
    }
}
