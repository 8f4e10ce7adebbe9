// Stand-in for Firebase Auth: the result of a sign-in or of making an account.
package com.google.firebase.auth;

/**
 * Only getUser here; Firebase's also gives getAdditionalUserInfo and getCredential.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
