// Stand-in for Firebase Auth: a signed-in account.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * updateProfile clears fields left unset; Firebase keeps them.
 */
public class FirebaseUser {

    private final String uid;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public void updateProfile(UserProfileChangeRequest request) {
        displayName = request.displayName;
        photoUrl = request.photoUri;
    }
}
