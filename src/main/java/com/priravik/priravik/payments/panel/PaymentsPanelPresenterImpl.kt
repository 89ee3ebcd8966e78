/*
 * Drives the payments panel: shows cached payment methods at once, then registers with
 * PaymentInteractor and reloads, updating the view as onPaymentMethodsChanged delivers results.
 * The shared paymentMethods list is replaced on each usable result, and selectedPaymentMethod is
 * carried over to the matching fresh entry. Calls must follow init, which adds the listener, and
 * destroy, which removes it.
 */
package com.priravik.priravik.payments.panel

import android.os.Bundle
import com.priravik.base.R
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.PaymentMethodsListener
import com.priravik.priravik.util.asReference
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.map.animation.BaseView
import com.priravik.priravik.struct.PaymentMethod
import kotlinx.coroutines.delay
import java.util.Vector

class PaymentsPanelPresenterImpl(
    private val paymentsInteractor: PaymentInteractor,
    private val networkManager: NetworkManager,
    paymentsView: PaymentsPanelView
) : Presenter<PaymentsPanelView>(paymentsView.asReference(), paymentsView), PaymentsPanelPresenter,
    PaymentMethodsListener {

    private var tripId: Long? = null
    override var selectedPaymentMethod: PaymentMethod? = null
    private var selectedTariffIds: ArrayList<Int>? = null

    private val paymentMethods: MutableList<PaymentMethod> = Vector()

    override fun onPaymentMethodsChanged(list: List<PaymentMethod>?) {
        launchWithView(uiContext) {
            // A non-empty list is always taken; an empty or null one is taken only while online,
            // so an offline failure keeps what is already shown.
            if (!(list.isNullOrEmpty()) || networkManager.isNetworkConnected()) {
                paymentMethods.clear()
                // Example: with a previous selection of id 5 and display type A, fresh entries id
                // 5 type B and id 5 type A pick the type A one; with only type B present, that one
                // is picked. A null or non-positive id never matches, so the selection stays
                // unchanged.
                list?.let { paymentMethods.addAll(it) }
                // Keep the previous selection: match by id and display type first, then by id alone
                (paymentMethods.find { it.id == selectedPaymentMethod?.id && (it.id ?: 0) > 0 && it.displayType == selectedPaymentMethod?.displayType }
                    ?: paymentMethods.find { it.id == selectedPaymentMethod?.id && (it.id
                        ?: 0) > 0 })?.let { selectedPaymentMethod = it }
                if (paymentMethods.isNotEmpty()) {
                    showPaymentMethods(ArrayList(paymentMethods))
                    hideProgress()
                } else {
                    // An empty result while online means no methods exist, so the panel closes.
                    close()
                }
            } else {
                context()?.apply {
                    if (!networkManager.isNetworkConnected()) {
                        BaseView.showToast(this, getString(R.string.ProgramErrorMsg), false)
                    }
                }
                // Offline with nothing cached leaves nothing to show, so the panel closes.
                if (paymentMethods.isEmpty()) {
                    close()
                } else {
                    hideProgress()
                }
            }
        }
    }

    override fun onPaymentAccountResult() {
        launchWithView(uiContext) {
            if (paymentMethods.isEmpty()) showEmptyState() else showContent()
            // Reloads for the trip alone, without the tariff ids passed to init.
            paymentsInteractor.loadPaymentMethods(tripId)
        }
    }

    override fun destroy() {
        paymentsInteractor.removeListener(this)
    }

    override fun init(arguments: Bundle?, view: PaymentsPanelView) {
        // A value of -1 marks a missing trip id and becomes null.
        tripId = arguments?.getLong("extraTripId", -1L)
            ?.takeIf { it != -1L }
        selectedPaymentMethod = arguments?.getParcelable("extraSelectedPaymentMethod")
        selectedTariffIds = arguments?.getIntegerArrayList("extraSelectedTariffs")

        // Cached methods are only reused when no trip is given.
        if (tripId == null) {
            paymentsInteractor.getPaymentMethods()?.takeIf { it.isNotEmpty() }?.let {
                paymentMethods.clear()
                paymentMethods.addAll(it)
            }
        }

        val paymentMethodsCopy = ArrayList<PaymentMethod>()
        paymentMethodsCopy.addAll(paymentMethods)
        view.showPaymentMethods(paymentMethodsCopy)

        if (paymentMethods.isEmpty()) {
            view.showEmptyState()
        } else {
            view.showContent()
        }

        launchWithView(uiContext) {
            // Delay the reload when cached methods are already shown
            delay(if (paymentMethods.isNotEmpty()) 300L else 0L)
            // The listener is added only after the optional delay, so updates before then are not
            // received.
            paymentsInteractor.addListener(this@PaymentsPanelPresenterImpl)
            paymentsInteractor.loadPaymentMethods(tripId, selectedTariffIds)
        }
    }
}
