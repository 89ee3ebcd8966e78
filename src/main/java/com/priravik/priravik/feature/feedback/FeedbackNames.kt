package com.priravik.priravik.feature.feedback

import com.priravik.base.binding.ActivityFeedBackBinding
import com.priravik.base.binding.AuthButtonBinding

// The support screen reads these under the names below; each forwards to the declared member.

val ActivityFeedBackBinding.addTicket get() = addTicketButton
val AuthButtonBinding.message get() = authText
val AuthButtonBinding.login get() = authButton
