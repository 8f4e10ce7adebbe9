// Stand-in for Firebase Realtime Database: a failed read (the in-memory tree has no access rules, so none is raised).
package com.google.firebase.database;

/**
 * Only a message here; Firebase's also carries a code, details and toException.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
