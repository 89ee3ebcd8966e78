package com.priravik.priravik.feature.voip

import com.priravik.base.binding.VoipAudioRouteBinding
import com.priravik.base.binding.VoipCallBinding
import com.priravik.priravik.settings.AppPreferences

// The call screen and its audio route sheet read these under the names below; each forwards to the
// declared member.

val VoipCallBinding.buttonAccept get() = acceptButton
val VoipCallBinding.buttonReject get() = rejectButton
val VoipCallBinding.buttonEndCall get() = endCallButton
val VoipCallBinding.buttonMute get() = muteButton
val VoipCallBinding.buttonSpeaker get() = speakerButton
val VoipCallBinding.groupInCallButtons get() = inCallButtons
val VoipCallBinding.groupIncomingButtons get() = incomingButtons
val VoipAudioRouteBinding.routeBluetooth get() = bluetoothRoute
val VoipAudioRouteBinding.routeSpeaker get() = speakerRoute
val VoipAudioRouteBinding.routeEarpiece get() = earpieceRoute
val VoIpCallActivity.prefs get() = preferences
fun AppPreferences.setMicPermissionStatus(status: Int) { micPermissionStatus = status }
