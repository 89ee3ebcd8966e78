/*
 * Callbacks the presenter uses to deliver replenishment info and acquiring results. Both accept
 * null responses, and the fragment handles those cases.
 */
package com.priravik.priravik.feature.payments.account.replenish

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.AcquiringResponse
import com.priravik.priravik.struct.ReplenishmentInfo

interface ReplenishAccountView : ContextHolder {
    fun showReplenishmentInfo(response: ReplenishmentInfo?)
    fun showAcquiringResult(response: AcquiringResponse?)
}
