package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth (firebase-auth, not served), a sign-in service: there is no current
 * user until one signs in, and sign-out clears it. The app signs in with an email and a password,
 * which only an account a test registered (addAccountForTest) passes; a test may also sign a user
 * in directly through signInForTest.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /** email -> {password, uid}; empty unless a test adds an account. */
    private final Map<String, String[]> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Signs in the account with this email and password; any other pair fails and signs no one in. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String[] account;
        synchronized (accounts) {
            account = accounts.get(email);
        }
        if (account == null || !account[0].equals(password)) {
            return Tasks.forException(new Exception("The email address or the password is not valid."));
        }
        currentUser = new FirebaseUser(account[1]);
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** Test hook: registers an account that signInWithEmailAndPassword accepts; returns its uid. */
    public String addAccountForTest(String email, String password) {
        String uid = UUID.randomUUID().toString();
        synchronized (accounts) {
            accounts.put(email, new String[]{password, uid});
        }
        return uid;
    }

    /** Test hook: signs in a user with the given uid. */
    public FirebaseUser signInForTest(String uid) {
        currentUser = new FirebaseUser(uid);
        return currentUser;
    }
}
