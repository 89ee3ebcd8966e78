// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): SIP transport types.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP,
    PJSIP_TRANSPORT_TCP,
    PJSIP_TRANSPORT_TLS
}
