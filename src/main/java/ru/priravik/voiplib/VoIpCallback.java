/*
 * Hand-written binder interface for events from the VoIP service to its clients, built like
 * VoIpApi but one-way. A client extends Stub and hands its binder over through
 * VoIpApi.registerCallback; a service in another process reaches it through the Proxy. The Proxy
 * sends each event with FLAG_ONEWAY and no reply parcel, so the sender does not wait for the
 * client and the client's exceptions never come back. Events with text carry one string argument:
 * onError, onIncomingCall and onCallConnected.
 */
package ru.priravik.voiplib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events VoIpService sends to its clients, across processes (one-way binder calls, as an AIDL
 * oneway interface). A call goes: onIncomingCall (the app picks ring, busy or decline), then
 * onCallConnected when it rings on this device, onStateChanged as it is answered and established,
 * and onCallEnded.
 */
public interface VoIpCallback extends IInterface {

    /** Registration with the SIP server turned on or off, or the network was lost. */
    void onRegistrationChanged() throws RemoteException;

    void onCallEnded() throws RemoteException;

    /**
     * The text may be null: the Proxy writes it as given and the stub reads it back as null.
     */
    void onError(String error) throws RemoteException;

    /** A call from uri waits for the app to ring, reply busy or decline. */
    void onIncomingCall(String uri) throws RemoteException;

    /** The call from peer (display name) rings on this device. */
    void onCallConnected(String peer) throws RemoteException;

    /** The call's state (VoIpApi.getState) changed. */
    void onStateChanged() throws RemoteException;

    /** Microphone or audio route changed (VoIpApi.onAudioConfigChanged). */
    void onAudioConfigChanged() throws RemoteException;

    /** The in-call screen re-reads microphone and audio route. */
    void onAudioStateChanged() throws RemoteException;

    abstract class Stub extends Binder implements VoIpCallback {
        /**
         * Must equal the token the Proxy writes, since enforceInterface rejects any other.
         */
        private static final String DESCRIPTOR = "ru.priravik.voiplib.VoIpCallback";
        /**
         * Consecutive codes; the range check in onTransact takes ON_REGISTRATION_CHANGED as the
         * lowest and ON_AUDIO_STATE_CHANGED as the highest.
         */
        private static final int ON_REGISTRATION_CHANGED = FIRST_CALL_TRANSACTION;
        private static final int ON_CALL_ENDED = FIRST_CALL_TRANSACTION + 1;
        private static final int ON_ERROR = FIRST_CALL_TRANSACTION + 2;
        private static final int ON_INCOMING_CALL = FIRST_CALL_TRANSACTION + 3;
        private static final int ON_CALL_CONNECTED = FIRST_CALL_TRANSACTION + 4;
        private static final int ON_STATE_CHANGED = FIRST_CALL_TRANSACTION + 5;
        private static final int ON_AUDIO_CONFIG_CHANGED = FIRST_CALL_TRANSACTION + 6;
        private static final int ON_AUDIO_STATE_CHANGED = FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the local Stub in its own process, a one-way Proxy elsewhere, and null for a null
         * binder.
         */
        public static VoIpCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VoIpCallback) {
                return (VoIpCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < ON_REGISTRATION_CHANGED || code > ON_AUDIO_STATE_CHANGED) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException for a parcel whose token is not this DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case ON_REGISTRATION_CHANGED: onRegistrationChanged(); break;
                case ON_CALL_ENDED: onCallEnded(); break;
                case ON_ERROR: onError(data.readString()); break;
                case ON_INCOMING_CALL: onIncomingCall(data.readString()); break;
                case ON_CALL_CONNECTED: onCallConnected(data.readString()); break;
                case ON_STATE_CHANGED: onStateChanged(); break;
                case ON_AUDIO_CONFIG_CHANGED: onAudioConfigChanged(); break;
                // Only ON_AUDIO_STATE_CHANGED reaches the default, as the range check above
                // excludes every other unlisted code.
                default: onAudioStateChanged(); break;
            }
            // Nothing goes into reply, because one-way calls have no reply for the caller to read.
            return true;
        }

        private static class Proxy implements VoIpCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * withArg separates no argument from a null one: onError(null) still writes a string
             * slot, so the stub's readString stays aligned, while events without an argument write
             * nothing after the token.
             */
            private void send(int code, String arg, boolean withArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withArg) {
                        data.writeString(arg);
                    }
                    // Returns once the transaction is handed to the binder driver, without waiting
                    // for the client; a dead client shows up as RemoteException
                    // (DeadObjectException).
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, also when transact throws.
                    data.recycle();
                }
            }

            @Override
            public void onRegistrationChanged() throws RemoteException {
                send(ON_REGISTRATION_CHANGED, null, false);
            }

            @Override
            public void onCallEnded() throws RemoteException {
                send(ON_CALL_ENDED, null, false);
            }

            @Override
            public void onError(String error) throws RemoteException {
                send(ON_ERROR, error, true);
            }

            @Override
            public void onIncomingCall(String uri) throws RemoteException {
                send(ON_INCOMING_CALL, uri, true);
            }

            @Override
            public void onCallConnected(String peer) throws RemoteException {
                send(ON_CALL_CONNECTED, peer, true);
            }

            @Override
            public void onStateChanged() throws RemoteException {
                send(ON_STATE_CHANGED, null, false);
            }

            @Override
            public void onAudioConfigChanged() throws RemoteException {
                send(ON_AUDIO_CONFIG_CHANGED, null, false);
            }

            @Override
            public void onAudioStateChanged() throws RemoteException {
                send(ON_AUDIO_STATE_CHANGED, null, false);
            }
        }
    }
}
