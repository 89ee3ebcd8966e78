// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): the library's life-cycle states.
package org.pjsip.pjsua2;

public enum pjsua_state {
    PJSUA_STATE_NULL,
    PJSUA_STATE_CREATED,
    PJSUA_STATE_INIT,
    PJSUA_STATE_STARTING,
    PJSUA_STATE_RUNNING,
    PJSUA_STATE_CLOSING
}
