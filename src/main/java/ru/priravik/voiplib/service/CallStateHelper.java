package ru.priravik.voiplib.service;

import ru.priravik.voiplib.VoIpApi;

public final class CallStateHelper {
    private CallStateHelper() {
    }

    /**
     * The call's state (VoIpApi.STATE_*, e.g. STATE_CALL_RINGING_INCOMING); STATE_NONE without an
     * api or when the service can't be reached.
     */
    public static int getState(VoIpServiceConnection.Api api) {
        if (api == null) {
            return VoIpApi.STATE_NONE;
        }
        try {
            return api.getState();
        } catch (Exception e) {
            return VoIpApi.STATE_NONE;
        }
    }
}
