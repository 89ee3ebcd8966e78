/*
 * Hand-written binder interface in AIDL form for controlling the VoIP service. The service side
 * subclasses VoIpApiStub, whose onTransact maps each transaction code to one abstract method.
 * Clients pass the bound binder to VoIpApiStub.asInterface and get either the stub itself or a
 * Proxy that packs each call into a Parcel and blocks for the reply. Stub and Proxy must agree on
 * the codes, the descriptor and the order in which arguments are written and read.
 */
package ru.priravik.voiplib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What VoIpService's binder offers its clients, across processes (as an AIDL interface).
 */
public interface VoIpApi extends IInterface {

    /** States getState gives. */
    int STATE_NONE = 0;
    /**
     * Values 1 to 3 are registration states and 4 to 6 call states; SipAccount tests state <=
     * STATE_REGISTERED and >= STATE_REGISTERING, so these numbers must keep their order.
     */
    int STATE_UNREGISTERED = 1;
    int STATE_REGISTERING = 2;
    int STATE_REGISTERED = 3;
    /** The call was answered and waits for the peer's confirmation. */
    int STATE_CALL_ESTABLISHING = 4;
    int STATE_CALL_RINGING_INCOMING = 5;
    int STATE_CALL_ESTABLISHED = 6;

    /**
     * The three strings travel in the order login, password, registrar, and Stub and Proxy both
     * rely on that order.
     */
    void updateAccount(String login, String password, String registrar) throws RemoteException;

    /** Tells the clients that microphone or audio route changed. */
    void onAudioConfigChanged() throws RemoteException;

    void sendDtmf(String digit) throws RemoteException;

    void enableRegistration() throws RemoteException;

    void disableRegistration() throws RemoteException;

    void answerCall() throws RemoteException;

    /** Declines the incoming call as busy (SIP 486). */
    void declineCall() throws RemoteException;

    /** Lets the incoming call ring on this device (SIP 180). */
    void holdCall() throws RemoteException;

    /** Ends the call, or declines (SIP 603) one not answered yet. */
    void hangUpCall() throws RemoteException;

    /**
     * The callback crosses as its binder and the stub wraps it anew on each call, so an
     * out-of-process callback given to registerCallback and then unregisterCallback arrives as two
     * different objects over one remote binder.
     */
    void registerCallback(VoIpCallback callback) throws RemoteException;

    void unregisterCallback(VoIpCallback callback) throws RemoteException;

    /** One of the STATE_ values. */
    int getState() throws RemoteException;

    abstract class VoIpApiStub extends Binder implements VoIpApi {
        /**
         * Interface token: the Proxy writes it first in every parcel and onTransact checks it, so
         * both sides must use the same string.
         */
        private static final String DESCRIPTOR = "ru.priravik.voiplib.VoIpApi";
        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION; onTransact accepts only
         * UPDATE_ACCOUNT through GET_STATE, so a new code must fall inside that range or the range
         * check must change with it.
         */
        private static final int UPDATE_ACCOUNT = FIRST_CALL_TRANSACTION;
        private static final int ON_AUDIO_CONFIG_CHANGED = FIRST_CALL_TRANSACTION + 1;
        private static final int SEND_DTMF = FIRST_CALL_TRANSACTION + 2;
        private static final int ENABLE_REGISTRATION = FIRST_CALL_TRANSACTION + 3;
        private static final int DISABLE_REGISTRATION = FIRST_CALL_TRANSACTION + 4;
        private static final int ANSWER_CALL = FIRST_CALL_TRANSACTION + 5;
        private static final int DECLINE_CALL = FIRST_CALL_TRANSACTION + 6;
        private static final int HOLD_CALL = FIRST_CALL_TRANSACTION + 7;
        private static final int HANG_UP_CALL = FIRST_CALL_TRANSACTION + 8;
        private static final int REGISTER_CALLBACK = FIRST_CALL_TRANSACTION + 9;
        private static final int UNREGISTER_CALLBACK = FIRST_CALL_TRANSACTION + 10;
        private static final int GET_STATE = FIRST_CALL_TRANSACTION + 11;

        public VoIpApiStub() {
            // Registers the stub as the local interface, so queryLocalInterface in the same
            // process returns it and asInterface skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The stub itself in the service's process, a proxy in any other.
         */
        public static VoIpApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VoIpApi) {
                return (VoIpApi) local;
            }
            // The binder belongs to another process, so calls go through a new Proxy that marshals
            // them.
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
            // Codes outside this interface's range go to Binder's default handling.
            if (code < UPDATE_ACCOUNT || code > GET_STATE) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel's token is not DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case UPDATE_ACCOUNT: updateAccount(data.readString(), data.readString(), data.readString()); break;
                case ON_AUDIO_CONFIG_CHANGED: onAudioConfigChanged(); break;
                case SEND_DTMF: sendDtmf(data.readString()); break;
                case ENABLE_REGISTRATION: enableRegistration(); break;
                case DISABLE_REGISTRATION: disableRegistration(); break;
                case ANSWER_CALL: answerCall(); break;
                case DECLINE_CALL: declineCall(); break;
                case HOLD_CALL: holdCall(); break;
                case HANG_UP_CALL: hangUpCall(); break;
                // The callback arrives as a strong binder and becomes the client's own object in
                // the same process, or a one-way proxy otherwise.
                case REGISTER_CALLBACK: registerCallback(VoIpCallback.Stub.asInterface(data.readStrongBinder())); break;
                case UNREGISTER_CALLBACK: unregisterCallback(VoIpCallback.Stub.asInterface(data.readStrongBinder())); break;
                // Only GET_STATE reaches here, since the range check and the cases above cover
                // every other code; its int follows the no-exception marker, which the Proxy reads
                // first.
                default:
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
            }
            // The void calls reply with just the no-exception marker, which the Proxy's
            // readException consumes.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements VoIpApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends code with the string arguments (or the callback's binder) and returns the reply's int. */
            private int call(int code, VoIpCallback callback, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    // Only the callback codes carry a binder; a null callback is written as a null
                    // binder, which the stub turns back into null.
                    if (code == REGISTER_CALLBACK || code == UNREGISTER_CALLBACK) {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // GET_STATE is the only code with a return value, so a reply holding 3 gives
                    // STATE_REGISTERED; every other code returns 0.
                    return code == GET_STATE ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateAccount(String login, String password, String registrar) throws RemoteException {
                call(UPDATE_ACCOUNT, null, login, password, registrar);
            }

            @Override
            public void onAudioConfigChanged() throws RemoteException {
                call(ON_AUDIO_CONFIG_CHANGED, null);
            }

            @Override
            public void sendDtmf(String digit) throws RemoteException {
                call(SEND_DTMF, null, digit);
            }

            @Override
            public void enableRegistration() throws RemoteException {
                call(ENABLE_REGISTRATION, null);
            }

            @Override
            public void disableRegistration() throws RemoteException {
                call(DISABLE_REGISTRATION, null);
            }

            @Override
            public void answerCall() throws RemoteException {
                call(ANSWER_CALL, null);
            }

            @Override
            public void declineCall() throws RemoteException {
                call(DECLINE_CALL, null);
            }

            @Override
            public void holdCall() throws RemoteException {
                call(HOLD_CALL, null);
            }

            @Override
            public void hangUpCall() throws RemoteException {
                call(HANG_UP_CALL, null);
            }

            @Override
            public void registerCallback(VoIpCallback callback) throws RemoteException {
                call(REGISTER_CALLBACK, callback);
            }

            @Override
            public void unregisterCallback(VoIpCallback callback) throws RemoteException {
                call(UNREGISTER_CALLBACK, callback);
            }

            @Override
            public int getState() throws RemoteException {
                // Blocks for the service's answer, which is one of the STATE_ constants.
                return call(GET_STATE, null);
            }
        }
    }
}
