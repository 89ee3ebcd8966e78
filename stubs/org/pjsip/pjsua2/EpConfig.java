// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): the endpoint's settings.
package org.pjsip.pjsua2;

public class EpConfig {
    private final UaConfig uaConfig = new UaConfig();

    public UaConfig getUaConfig() {
        return uaConfig;
    }
}
