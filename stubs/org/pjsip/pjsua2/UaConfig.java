// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): user-agent settings.
package org.pjsip.pjsua2;

public class UaConfig {
    private String userAgent = "";
    private final StringVector stunServer = new StringVector();

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public StringVector getStunServer() {
        return stunServer;
    }
}
