// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): how to react to a change of the device's IP address.
package org.pjsip.pjsua2;

public class IpChangeParam {
    private boolean restartListener = true;

    public boolean getRestartListener() {
        return restartListener;
    }

    public void setRestartListener(boolean restart) {
        restartListener = restart;
    }
}
