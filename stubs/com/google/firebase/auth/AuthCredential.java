// Stand-in for Firebase Auth's AuthCredential (not served by any registry): an e-mail and password
// pair made by EmailAuthProvider.getCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
