// Stand-in for Firebase Auth phone sign-in (not served by any registry): the result of a sign-in (never produced here).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
