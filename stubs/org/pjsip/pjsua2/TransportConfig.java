// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): a transport's settings.
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port;

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }
}
