// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): an account's registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";
    private boolean registerOnAdd = true;

    public String getRegistrarUri() {
        return registrarUri;
    }

    public void setRegistrarUri(String uri) {
        registrarUri = uri;
    }

    public boolean getRegisterOnAdd() {
        return registerOnAdd;
    }

    public void setRegisterOnAdd(boolean value) {
        registerOnAdd = value;
    }
}
