package com.priravik.priravik.emergency

import com.priravik.priravik.di.SearchSubcomponent
import com.priravik.priravik.dialogs.AlertDialogFragment2
import com.priravik.priravik.feature.debug.DebugManagerWrapper

// The emergency-contacts screens read these under the names below; each forwards to the declared member.

fun SearchSubcomponent.subscribe(fragment: EmergencyPhonesFragment) = inject(fragment)
fun AlertDialogFragment2.getDebugManager(): DebugManagerWrapper = debugManagerWrapper
