// Stand-in for Firebase Auth, a sign-in service: every account it is asked to create is created,
// and becomes the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
