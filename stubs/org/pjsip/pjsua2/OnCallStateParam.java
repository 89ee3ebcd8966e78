// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): a change of a call's state (read the new one with Call.getInfo).
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
