// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): an account's settings.
package org.pjsip.pjsua2;

public class AccountConfig {
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();

    public String getIdUri() {
        return idUri;
    }

    public void setIdUri(String uri) {
        idUri = uri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }
}
