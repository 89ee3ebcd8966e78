/*
 * Makes the account screen's view a context holder and nothing more.
 */
package com.priravik.priravik.feature.payments.account

import com.priravik.priravik.base.ContextHolder

interface PaymentAccountView : ContextHolder
