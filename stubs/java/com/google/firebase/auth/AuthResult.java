package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult (firebase-auth, not served): the result of a sign-in. The
 * app reads none of its members.
 */
public interface AuthResult {
}
