// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): a call. It keeps its state as the code
// answers, holds or hangs up, reporting each change to onCallState; the caller confirms an answer
// at once. No audio flows.
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Call {
    /** The callers of incoming calls (Account.call) that no Call object has taken yet, by call id. */
    private static final Map<Integer, String> invites = new ConcurrentHashMap<>();

    private final Account account;
    private final int id;
    private final String remoteUri;
    private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
    private final AudioMedia audio = new AudioMedia();

    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
        String caller = invites.remove(callId);
        this.remoteUri = caller != null ? caller : "";
    }

    static void invite(int callId, String fromUri) {
        invites.put(callId, fromUri);
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public CallInfo getInfo() throws Exception {
        return new CallInfo(state, remoteUri);
    }

    public void answer(CallOpParam prm) throws Exception {
        if (prm.getStatusCode() == pjsip_status_code.PJSIP_SC_OK) {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING);
            changeState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
        } else if (prm.getStatusCode() == pjsip_status_code.PJSIP_SC_RINGING) {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
        } else {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
        }
    }

    public void hangup(CallOpParam prm) throws Exception {
        changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    public void setHold(CallOpParam prm) throws Exception {
    }

    public void dialDtmf(String digits) throws Exception {
    }

    public void delete() {
    }

    /** The call's audio port; the index is ignored (one audio stream). */
    public AudioMedia getAudioMedia(int index) throws Exception {
        return audio;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    private void changeState(pjsip_inv_state newState) {
        state = newState;
        onCallState(new OnCallStateParam());
        if (newState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            onCallMediaState(new OnCallMediaStateParam());
        }
    }
}
