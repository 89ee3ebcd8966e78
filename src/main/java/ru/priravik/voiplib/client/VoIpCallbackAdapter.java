package ru.priravik.voiplib.client;

import ru.priravik.voiplib.VoIpCallback;

/**
 * VoIpCallback with empty methods for the app side; a call ringing on this device is reported as
 * onCallStarted(peer).
 */
public class VoIpCallbackAdapter extends VoIpCallback.Stub {

    /** An incoming call that rings on this device; peer is the caller's display name. */
    public void onCallStarted(String peer) {
    }

    @Override
    public void onCallConnected(String peer) {
        onCallStarted(peer);
    }

    @Override
    public void onRegistrationChanged() {
    }

    @Override
    public void onCallEnded() {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onIncomingCall(String uri) {
    }

    @Override
    public void onStateChanged() {
    }

    @Override
    public void onAudioConfigChanged() {
    }

    @Override
    public void onAudioStateChanged() {
    }
}
