package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth (firebase-auth, not served), a sign-in service: there is no current
 * user until one signs in, and sign-out clears it. The app itself signs no one in; only a test may,
 * through signInForTest.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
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

    /** Test hook: signs in a user with the given uid. */
    public FirebaseUser signInForTest(String uid) {
        currentUser = new FirebaseUser(uid);
        return currentUser;
    }
}
