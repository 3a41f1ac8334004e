// Stand-in for Firebase Auth's EmailAuthProvider (not served by any registry): only getCredential,
// which, like Firebase's, refuses an empty e-mail or password.
package com.google.firebase.auth;

public class EmailAuthProvider {
    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return new AuthCredential(email, password);
    }
}
