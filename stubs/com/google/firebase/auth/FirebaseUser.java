// Stand-in for Firebase Auth phone sign-in (not served by any registry): a signed-in user (there is none here).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
