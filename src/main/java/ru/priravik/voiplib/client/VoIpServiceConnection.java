package ru.priravik.voiplib.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import ru.priravik.voiplib.VoIpApi;
import ru.priravik.voiplib.VoIpCallback;
import ru.priravik.voiplib.VoIpService;

/**
 * The app's binding to VoIpService, which keeps the SIP account registered and takes its calls.
 * bind starts the service with the account in the extras EXTRA_SIP_LOGIN, EXTRA_SIP_PASSWORD,
 * EXTRA_SIP_REG_ADDR, EXTRA_SIP_STUN_ADDR and EXTRA_SIP_USER_AGENT; service is set while connected.
 */
public class VoIpServiceConnection implements ServiceConnection {

    public Client service;
    private boolean bound;

    public boolean isBound() {
        return bound;
    }

    public void bind(Context context, Bundle extras) {
        Intent intent = new Intent(context, VoIpService.class).putExtras(extras);
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        if (bound) {
            bound = false;
            service = null;
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = new Client(VoIpApi.VoIpApiStub.asInterface(binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * The account and incoming-call side of the service.
     */
    public static class Client {
        private final VoIpApi api;
        private VoIpCallback callback;

        Client(VoIpApi api) {
            this.api = api;
        }

        /** Replaces the callback set before. */
        public void setCallback(VoIpCallback callback) throws RemoteException {
            if (this.callback != null) {
                api.unregisterCallback(this.callback);
            }
            this.callback = callback;
            api.registerCallback(callback);
        }

        public void register() throws RemoteException {
            api.enableRegistration();
        }

        public void unregister() throws RemoteException {
            api.disableRegistration();
        }

        public void modify(String login, String password, String registrar) throws RemoteException {
            api.updateAccount(login, password, registrar);
        }

        /** Lets the incoming call ring; onCallConnected follows. */
        public void ring() throws RemoteException {
            api.holdCall();
        }

        public void replyBusy() throws RemoteException {
            api.declineCall();
        }

        public void decline() throws RemoteException {
            api.hangUpCall();
        }

        public int getState() throws RemoteException {
            return api.getState();
        }
    }
}
