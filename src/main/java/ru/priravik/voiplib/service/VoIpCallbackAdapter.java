package ru.priravik.voiplib.service;

import ru.priravik.voiplib.VoIpApi;
import ru.priravik.voiplib.VoIpCallback;

/**
 * VoIpCallback with empty methods for the in-call screen: onCallStarted when the call is
 * established (talk time starts), onAudioStateChanged when microphone or audio route changed.
 */
public class VoIpCallbackAdapter extends VoIpCallback.Stub {

    /** The api this callback was added to, which tells the established call from other states. */
    volatile VoIpServiceConnection.Api api;

    public void onCallStarted() {
    }

    @Override
    public void onAudioStateChanged() {
    }

    @Override
    public void onStateChanged() {
        if (CallStateHelper.getState(api) == VoIpApi.STATE_CALL_ESTABLISHED) {
            onCallStarted();
        }
    }

    @Override
    public void onAudioConfigChanged() {
        onAudioStateChanged();
    }

    @Override
    public void onCallEnded() {
    }

    @Override
    public void onRegistrationChanged() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onIncomingCall(String uri) {
    }

    @Override
    public void onCallConnected(String peer) {
    }
}
