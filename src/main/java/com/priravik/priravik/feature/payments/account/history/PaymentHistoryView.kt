/*
 * Lets the history presenter deliver a nullable list of account movements to the screen.
 */
package com.priravik.priravik.feature.payments.account.history

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.AccountMovement

interface PaymentHistoryView : ContextHolder {

    fun showAccountMovements(accountMovements: List<AccountMovement>?)

}
