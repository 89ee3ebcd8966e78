// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): the outcome of a registration change.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code code;

    OnRegStateParam(pjsip_status_code code) {
        this.code = code;
    }

    public pjsip_status_code getCode() {
        return code;
    }
}
