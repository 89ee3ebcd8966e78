// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): a SIP account. It keeps its settings and
// the registration the code asks for, reporting each change to onRegState as accepted; with no
// network, no call ever comes in.
package org.pjsip.pjsua2;

public class Account {
    private AccountConfig config;
    private boolean regIsActive;

    public void create(AccountConfig config) throws Exception {
        this.config = config;
        if (config.getRegConfig().getRegisterOnAdd()) {
            setRegistration(true);
        }
    }

    public void modify(AccountConfig config) throws Exception {
        this.config = config;
    }

    public boolean isValid() {
        return config != null;
    }

    public void setRegistration(boolean renew) throws Exception {
        regIsActive = renew;
        onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK));
    }

    public AccountInfo getInfo() throws Exception {
        return new AccountInfo(regIsActive);
    }

    public void shutdown() {
        config = null;
        regIsActive = false;
    }

    public void delete() {
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
