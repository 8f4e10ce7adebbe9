// Stand-in for Firebase Auth: e-mail/password accounts kept in the process, one signed-in user per FirebaseApp.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {
    private static Object owner;
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<FirebaseApp, FirebaseAuth> instances = new HashMap<>();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    /** One account list per running application, so a new application (a new process) starts with none; each app its own signed-in user. */
    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        // Accounts here last only while the same application object runs, whereas Firebase keeps
        // them on its server, where they outlive the process.
        Object application = ActivityThread.currentApplication();
        if (owner != application) {
            passwords.clear();
            instances.clear();
            owner = application;
        }
        if (!instances.containsKey(app)) instances.put(app, new FirebaseAuth());
        return instances.get(app);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!passwords.containsKey(email)) return Tasks.forException(new Exception("There is no account with the e-mail " + email + "."));
        if (!passwords.get(email).equals(password)) return Tasks.forException(new Exception("The password is wrong."));
        return signIn(email);
    }

    /** Makes the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Only emptiness is checked here, so a malformed address such as "abc" is accepted, which
        // Firebase rejects. These failures, and those below, are plain Exceptions rather than
        // Firebase's own exception types.
        if (email == null || email.trim().isEmpty()) return Tasks.forException(new Exception("The e-mail address is empty."));
        if (password == null || password.length() < 6) return Tasks.forException(new Exception("The password must be at least 6 characters long."));
        if (passwords.containsKey(email)) return Tasks.forException(new Exception("An account with the e-mail " + email + " already exists."));
        passwords.put(email, password);
        return signIn(email);
    }

    private Task<AuthResult> signIn(String email) {
        FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        notifyListeners();
        // The task is already complete on return, whereas Firebase completes it later; only the
        // listeners wait for the main looper.
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    /** The listener is told at once of the present state, and again on each sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) post(listener);
    }

    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }
}
