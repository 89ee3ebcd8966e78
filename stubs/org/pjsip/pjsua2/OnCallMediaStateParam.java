// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): the parameter of a call's media change.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
