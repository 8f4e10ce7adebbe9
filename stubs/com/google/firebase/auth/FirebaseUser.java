// Stand-in for Firebase Auth: the signed-in account.
package com.google.firebase.auth;

/**
 * Only the e-mail here; Firebase's user also has a uid, a display name and more.
 */
public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
