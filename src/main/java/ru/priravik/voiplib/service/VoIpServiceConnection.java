/*
 * Binds the in-call screen to a running VoIpService and wraps the binder in Api, which forwards
 * answer, hang-up, DTMF, audio refresh, callbacks and state to VoIpApi. The api field is set only
 * in onServiceConnected and cleared on disconnect or unbind, so callers of getApi must check for
 * null each time. addCallback gives a VoIpCallbackAdapter its Api, so the adapter's onStateChanged
 * can read the state through CallStateHelper.
 */
package ru.priravik.voiplib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import ru.priravik.voiplib.VoIpApi;
import ru.priravik.voiplib.VoIpCallback;
import ru.priravik.voiplib.VoIpService;

/**
 * The in-call screen's binding to the VoIpService that runs the call. It never creates the
 * service: without one running, nothing connects.
 */
public class VoIpServiceConnection implements ServiceConnection {

    private Api api;
    private boolean bound;

    public boolean isBound() {
        return bound;
    }

    /** The call while connected, otherwise null. */
    public Api getApi() {
        return api;
    }

    /**
     * A failure to bind is passed to onBindingError.
     */
    public void bind(Context context) {
        try {
            // Flags 0 leave out BIND_AUTO_CREATE. A false result and a thrown error both reach
            // onBindingError, with bound false.
            bound = context.bindService(new Intent(context, VoIpService.class), this, 0);
            if (!bound) {
                onBindingError(new IllegalStateException("VoIpService can't be bound"));
            }
        } catch (Throwable t) {
            bound = false;
            onBindingError(t);
        }
    }

    public void unbind(Context context) {
        if (bound) {
            // Both fields are cleared before unbindService. A second unbind then stops at the
            // check, and getApi returns null from here on.
            bound = false;
            api = null;
            try {
                context.unbindService(this);
            } catch (IllegalArgumentException e) {
                // Not registered any more
            }
        }
    }

    /**
     * Empty here; a subclass overrides it to get the IllegalStateException for a false result, or
     * the thrown error.
     */
    public void onBindingError(Throwable error) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        api = new Api(VoIpApi.VoIpApiStub.asInterface(binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        api = null;
    }

    /**
     * The call side of the service.
     */
    public static class Api {
        private final VoIpApi api;

        Api(VoIpApi api) {
            this.api = api;
        }

        public void answer() throws RemoteException {
            api.answerCall();
        }

        public void hangUp() throws RemoteException {
            api.hangUpCall();
        }

        public void sendDtmf(String digits) throws RemoteException {
            api.sendDtmf(digits);
        }

        /** Has every callback told to re-read microphone and audio route. */
        public void refreshAudioState() throws RemoteException {
            api.onAudioConfigChanged();
        }

        public void addCallback(VoIpCallback callback) throws RemoteException {
            // Only a VoIpCallbackAdapter gets this Api. It is set before registering, so a state
            // change delivered right after registration can already be read; other callbacks are
            // registered unchanged.
            if (callback instanceof VoIpCallbackAdapter) {
                ((VoIpCallbackAdapter) callback).api = this;
            }
            api.registerCallback(callback);
        }

        public void removeCallback(VoIpCallback callback) throws RemoteException {
            api.unregisterCallback(callback);
        }

        public int getState() throws RemoteException {
            return api.getState();
        }
    }
}
