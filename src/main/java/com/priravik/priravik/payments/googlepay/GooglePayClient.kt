/*
 * Wraps a Google Pay PaymentsClient bound to the production environment and shared through one
 * lazily created instance. isReadyToPay serializes the base request, asks the client and suspends
 * until ReadyToPayListener resumes with the answer. loadPaymentData builds a request from country
 * and currency and hands the returned Task to the caller.
 */
package com.priravik.priravik.payments.googlepay

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.priravik.priravik.util2.AppUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class GooglePayClient(context: Context) {

    private var paymentsClient: PaymentsClient = createPaymentsClient(context)

    suspend fun isReadyToPay(context: Context): Boolean = suspendCoroutine {
        // Without Play services the check resolves to false instead of calling the client.
        if (AppUtils.isGooglePlayServicesAvailable(context)) {
            val request = IsReadyToPayRequest.fromJson(BasePaymentRequest().getString())
            val task = paymentsClient.isReadyToPay(request)
            // The client call returns a platform type, so a null task also resumes with false
            // rather than leaving the coroutine suspended forever.
            task?.addOnCompleteListener(ReadyToPayListener(it)) ?: it.resume(false)
        } else {
            it.resume(false)
        }
    }

    fun loadPaymentData(
        countryCode: String,
        currency: String
    ): Task<PaymentData> {
        return paymentsClient.loadPaymentData(
            PaymentDataRequest.fromJson(
                PaymentRequest(
                    TransactionInfo(
                        countryCode = countryCode,
                        currency = currency
                    )
                ).getString()
            )
        )
    }

    companion object {
        private var instance: GooglePayClient? = null

        /**
         * The first caller's context builds the client; contexts passed on later calls are
         * ignored.
         */
        fun getOrCreate(context: Context): GooglePayClient {
            if (instance == null) instance = GooglePayClient(context)
            return instance!!
        }
    }

    private fun createPaymentsClient(context: Context): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()

        return Wallet.getPaymentsClient(context, walletOptions)
    }

    private class ReadyToPayListener(private val it: Continuation<Boolean>) :
        OnCompleteListener<Boolean> {
        /**
         * Only a successful task whose result is exactly true yields true; failures and a null
         * result both yield false.
         */
        override fun onComplete(task: Task<Boolean>) =
            if (task.isSuccessful) it.resume(task.result == true)
            else it.resume(false)
    }
}
