// Stand-in for pjsua2 (the native SIP engine, not served by any registry; the voiplib SipEngine runs
// over it): a SIP account. It keeps its settings and
// the registration the code asks for, reporting each change to onRegState as accepted. With no
// network, a call comes in only through call(), as the registrar would route one to an account
// registered in this process (the server replacement places the driver's calls this way).
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Account {
    /** Accounts with registration on, by their address (idUri). */
    private static final Map<String, Account> registered = new ConcurrentHashMap<>();
    private static final AtomicInteger lastCallId = new AtomicInteger();

    private AccountConfig config;
    private boolean regIsActive;

    /**
     * A call from fromUri (e.g. "Ivan" &lt;sip:100@host&gt;) to the account registered at toUri, which
     * learns of it in onIncomingCall; false when no account is registered there.
     */
    public static boolean call(String toUri, String fromUri) {
        Account account = registered.get(toUri);
        if (account == null) {
            return false;
        }
        int callId = lastCallId.incrementAndGet();
        Call.invite(callId, fromUri);
        account.onIncomingCall(new OnIncomingCallParam(callId));
        return true;
    }

    public void create(AccountConfig config) throws Exception {
        this.config = config;
        if (config.getRegConfig().getRegisterOnAdd()) {
            setRegistration(true);
        }
    }

    public void modify(AccountConfig config) throws Exception {
        registered.remove(this.config.getIdUri(), this);
        this.config = config;
        if (regIsActive) {
            registered.put(config.getIdUri(), this);
        }
    }

    public boolean isValid() {
        return config != null;
    }

    public void setRegistration(boolean renew) throws Exception {
        regIsActive = renew;
        if (renew) {
            registered.put(config.getIdUri(), this);
        } else {
            registered.remove(config.getIdUri(), this);
        }
        onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK));
    }

    public AccountInfo getInfo() throws Exception {
        return new AccountInfo(regIsActive);
    }

    public void shutdown() {
        if (config != null) {
            registered.remove(config.getIdUri(), this);
        }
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
