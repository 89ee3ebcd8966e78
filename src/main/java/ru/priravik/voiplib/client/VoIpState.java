package ru.priravik.voiplib.client;

import ru.priravik.voiplib.VoIpApi;

public final class VoIpState {
    private VoIpState() {
    }

    /**
     * The service's state (VoIpApi.STATE_*): STATE_NONE without a service or when it can't be
     * reached, e.g. below STATE_REGISTERING means not registered, STATE_REGISTERED means ready for
     * calls.
     */
    public static int of(VoIpServiceConnection.Client service) {
        if (service == null) {
            return VoIpApi.STATE_NONE;
        }
        try {
            return service.getState();
        } catch (Exception e) {
            return VoIpApi.STATE_NONE;
        }
    }
}
