// Stand-in for Firebase Auth phone sign-in (not served by any registry): no one signs in through it. Every
// sign-in fails with FirebaseApiNotAvailableException, so the app keeps to its other code channels.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApiNotAvailableException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private String languageCode;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(notAvailable());
    }

    public void signOut() {
    }

    static FirebaseApiNotAvailableException notAvailable() {
        return new FirebaseApiNotAvailableException("Firebase phone sign-in is not available");
    }
}
