// Stand-in for Firebase Realtime Database's DatabaseError (not served by any registry): only a
// message. The in-process store never fails, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
