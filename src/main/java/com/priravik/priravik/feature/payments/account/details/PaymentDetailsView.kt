/*
 * Declares the callbacks the payment details presenter uses to push bank cards, default-card
 * results and delete results to the screen. Each result may be null.
 */
package com.priravik.priravik.feature.payments.account.details

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.AcquiringResponse
import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.struct.SuccessMessageResponse

interface PaymentDetailsView : ContextHolder {

    fun showBankCards(bankCardsList: List<BankCard>?)

    fun showDefaultCardResult(successMessageResponse: SuccessMessageResponse?)

    fun showDeleteResult(acquiringResponse: AcquiringResponse?)

}
