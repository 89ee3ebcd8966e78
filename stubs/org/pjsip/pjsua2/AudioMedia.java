// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): an audio port. No audio flows: connecting two ports is a no-op.
package org.pjsip.pjsua2;

public class AudioMedia {
    public void startTransmit(AudioMedia sink) throws Exception {
    }
}
