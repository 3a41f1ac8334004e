// Stand-in for Firebase Auth's FirebaseUser (not served by any registry): one in-process account,
// with only the members this app calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    final String password;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (email.equals(credential.email) && password.equals(credential.password)) {
            source.setResult(null);
        } else {
            source.setException(new FirebaseException("The password is invalid."));
        }
        return source.getTask();
    }

    /**
     * It never asks for a recent sign-in, unlike Firebase, which fails with
     * FirebaseAuthRecentLoginRequiredException when the last sign-in is too old.
     */
    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (auth.removeAccount(this)) {
            source.setResult(null);
        } else {
            source.setException(new FirebaseException("There is no user record corresponding to this user."));
        }
        return source.getTask();
    }
}
