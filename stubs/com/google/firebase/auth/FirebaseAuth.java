// Stand-in for Firebase Auth (not served by any registry): keeps e-mail/password accounts in the
// process, with only the members this app calls.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    // Accounts by e-mail address.
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Any e-mail and password are accepted here, unlike Firebase, which rejects malformed
     * addresses and passwords under six characters. Failures here are plain FirebaseException
     * rather than Firebase's own subclasses.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (accounts.containsKey(email)) {
            source.setException(new FirebaseException("The email address is already in use by another account."));
        } else {
            String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            FirebaseUser user = new FirebaseUser(this, uid, email, password);
            accounts.put(email, user);
            currentUser = user;
            source.setResult(new AuthResult());
        }
        return source.getTask();
    }

    /**
     * It completes before returning and fails with plain FirebaseException, where Firebase fails
     * with FirebaseAuthInvalidUserException or FirebaseAuthInvalidCredentialsException.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            source.setException(new FirebaseException("There is no user record corresponding to this email."));
        } else if (!user.password.equals(password)) {
            source.setException(new FirebaseException("The password is invalid."));
        } else {
            currentUser = user;
            source.setResult(new AuthResult());
        }
        return source.getTask();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        currentUser = null;
    }

    // Used by FirebaseUser.delete(): removes the account and signs it out if it is signed in.
    boolean removeAccount(FirebaseUser user) {
        if (accounts.get(user.getEmail()) != user) {
            return false;
        }
        accounts.remove(user.getEmail());
        if (currentUser == user) {
            currentUser = null;
        }
        return true;
    }
}
