// Stand-in for Google Pay (gms wallet, not served by any registry): it answers "not ready to pay", and
// loading payment data fails (API_NOT_CONNECTED).
package com.google.android.gms.wallet

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PaymentsClient internal constructor() {
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forResult(false)

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> =
        Tasks.forException(ApiException(Status(CommonStatusCodes.API_NOT_CONNECTED)))
}
