// Stand-in for Firebase Auth: names the Google sign-in provider.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";
}
