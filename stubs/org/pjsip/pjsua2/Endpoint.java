// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): the library instance. It keeps its
// life-cycle state and opens no socket and no audio device.
package org.pjsip.pjsua2;

public class Endpoint {
    private pjsua_state state = pjsua_state.PJSUA_STATE_NULL;
    private int transports;
    private final AudDevManager audDevManager = new AudDevManager();
    private StringVector stunServers = new StringVector();

    public void libCreate() throws Exception {
        state = pjsua_state.PJSUA_STATE_CREATED;
    }

    public void libInit(EpConfig config) throws Exception {
        state = pjsua_state.PJSUA_STATE_INIT;
    }

    /** Returns the new transport's id. */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        return transports++;
    }

    public void libStart() throws Exception {
        state = pjsua_state.PJSUA_STATE_RUNNING;
    }

    public void natUpdateStunServers(StringVector servers, boolean wait) throws Exception {
        stunServers = servers;
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public pjsua_state libGetState() {
        return state;
    }

    public void handleIpChange(IpChangeParam param) throws Exception {
    }

    public void libDestroy() throws Exception {
        state = pjsua_state.PJSUA_STATE_NULL;
    }

    public void delete() {
    }
}
