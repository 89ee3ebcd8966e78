/*
 * Loads payment methods for an order in a GlobalScope coroutine, keeps the result in memory and in
 * PaymentRepository, then pushes it to registered listeners. Lookups run against the in-memory
 * list: an explicit id comes first, then the id and type saved in SharedPreferences, and finally
 * cash. Adding, removing and notifying listeners all lock on the listener set. The remaining calls
 * forward straight to ApiService and return its result.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.PaymentRepository
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.struct.AccountMovement
import com.priravik.priravik.struct.AcquiringResponse
import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.ReplenishmentInfo
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.util.unboxBoolean
import com.priravik.priravik.util.unboxInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.Locale

class PaymentsInteractorImpl(
    private val context: Context,
    private val serverApi: ApiService,
    private val authDataRepository: ProfileRepository,
    private val commonRepository: PaymentRepository
) : PaymentInteractor {

    /**
     * Handle of the running load; used only to skip a new load while one is still active.
     */
    private var loadJob: Job? = null

    /**
     * Null until a load returns a non-null list, and null again after resetPaymentMethods.
     */
    private var paymentMethods: List<PaymentMethod>? = null
    private val listeners: MutableSet<PaymentMethodsListener> = mutableSetOf()

    // Prefers a match on both id and display type, then falls back to a match on id alone.
    private fun findPaymentMethod(id: Int, displayType: String?): PaymentMethod? {
        val paymentMethods = this.paymentMethods ?: return null


        // Example: id 3 with displayType "card" matches a method with id 3 and displayType "CARD";
        // a null or empty displayType accepts any type for that id.
        val exactPayment = paymentMethods.firstOrNull {
            it.id == id &&
            ( displayType.isNullOrEmpty() || it.displayType.lowercase(Locale.US) == displayType.lowercase(Locale.US))
        }
        if (exactPayment != null)
            return exactPayment

        // If no method with id 3 has the requested type, the first method with id 3 is returned
        // whatever its type.
        return paymentMethods.firstOrNull {
            it.id == id
        }
    }
    private fun loadSavedPaymentMethod(): PaymentMethod? {
        // Reads both values from the "priravik" preferences file.
        val id = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
            .getInt("method", Int.MAX_VALUE)
        val displayType = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
            .getString("method_type", null)

        // Int.MAX_VALUE marks that no method has been saved
        if (id == Int.MAX_VALUE)
            return null

        return findPaymentMethod(id, displayType)
    }

    private fun dispatchPaymentMethods(paymentMethods: List<PaymentMethod>?) {
        // Callbacks run on the caller's thread, which after a load is a GlobalScope worker thread
        // rather than the main thread.
        synchronized(listeners) {
            listeners.forEach {
                it.onPaymentMethodsChanged(paymentMethods)
            }
        }
    }

    override fun addListener(listener: PaymentMethodsListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: PaymentMethodsListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }


    /**
     * Answers from the cardBindingAllowed flag of the hello response, not from whether
     * paymentMethods has been loaded.
     */
    override fun isLoaded(): Boolean {
        return authDataRepository.helloResponse?.cardBindingAllowed.unboxBoolean()
    }

    override fun getPaymentMethods(): List<PaymentMethod>? {
        return this.paymentMethods
    }

    /**
     * Clears the repository copy first, then memory; lookups return null until the next successful
     * load.
     */
    override suspend fun resetPaymentMethods() {
        commonRepository.clearPaymentCards()
        this.paymentMethods = null
    }

    override suspend fun getReplenishmentInfo(): ReplenishmentInfo {
        return serverApi.getReplenishmentInfo()
    }

    override fun loadPaymentMethods(orderId: Long?, pickupZoneIds: List<Int>?, onFinished: () -> Unit) {

        // A call made while a load is running returns at once, and its onFinished is never
        // invoked.
        val active = loadJob?.isActive ?: false
        if (active)
            return

        // If the request or the save throws, onFinished is skipped and listeners receive null
        // instead.
        val errorHandler = object :
            AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                dispatchPaymentMethods(null)
            }
        }
        loadJob = GlobalScope.launch(errorHandler) {
            // A null pickupZoneIds is sent as an empty list.
            val loadedPaymentMethods = serverApi.getPaymentMethods(orderId, pickupZoneIds?: arrayListOf())
            // A null response keeps the previous list in memory and in the repository, yet
            // listeners still receive null.
            loadedPaymentMethods?.let {
                commonRepository.savePaymentMethods(it.toMutableList())
                paymentMethods = it
            }
            // onFinished runs before listeners are notified.
            onFinished()
            dispatchPaymentMethods(loadedPaymentMethods)
        }
    }

    // Falls back to the saved method, then to cash.
    override fun findPaymentMethod(paymentMethodId: Int?, displayType: String?): PaymentMethod? {
        // Example: a null id with nothing saved yields the method with id 0 and type "Cash", or
        // failing that the first method with id 0.
        var paymentMethod: PaymentMethod? = null

        if (paymentMethodId != null) {
            paymentMethod = findPaymentMethod(
                paymentMethodId,
                displayType
            )
        }

        if (paymentMethod == null)
            paymentMethod = loadSavedPaymentMethod()

        if (paymentMethod == null)
            paymentMethod = findPaymentMethod(0, "Cash")

        return paymentMethod
    }
    override fun hasCashPayment(): Boolean {
        // Requires a hello response and an unboxed enablePromo value above zero.
        return authDataRepository.helloResponse?.let {
            authDataRepository.helloResponse?.enablePromo.unboxInt() > 0
        } ?: false
    }

    override fun getDefaultPaymentMethod(): PaymentMethod? {
        // First method flagged available, in the order the server returned them; null when nothing
        // is loaded or none is available.
        return this.paymentMethods?.firstOrNull { it.isAvailable }
    }
    override fun getPaymentMethodByType(displayType: String?): PaymentMethod? {
        // Case-insensitive match on display type; a null argument never matches.
        return this.paymentMethods?.firstOrNull { it.displayType.lowercase(Locale.US) == displayType?.lowercase(Locale.US) }
    }


    override suspend fun getAccountMovements(
        customerID: Int
    ): List<AccountMovement> {
        return serverApi.getAccountMovements(customerID)
    }

    override suspend fun setDefaultCard(paymentMethodId: Int, bindingId: Long?): SuccessMessageResponse {
        return serverApi.setDefaultBankCard(paymentMethodId, bindingId)
    }

    override suspend fun acquiringAddPay(
        sum: String,
        guid: String
    ): AcquiringResponse {
        return serverApi.getPaymentToken(sum, guid)
    }

    override suspend fun deleteCardBinding(
        paymentMethodId: Int,
        bindingId: Long
    ): AcquiringResponse {
        return serverApi.deleteCardBinding(paymentMethodId, bindingId)
    }

    override suspend fun getBankCards(paymentMethodId: Int): List<BankCard> {
        return serverApi.getBankCards(paymentMethodId)
    }

}
