// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): an account's registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";

    public String getRegistrarUri() {
        return registrarUri;
    }

    public void setRegistrarUri(String uri) {
        registrarUri = uri;
    }
}
