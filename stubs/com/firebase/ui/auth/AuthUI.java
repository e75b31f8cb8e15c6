// Stand-in for FirebaseUI Auth, a sign-in service: its builder gives the Intent of the sign-in
// screen, and the caller gets the result from whoever answers that Intent.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";

    public static AuthUI getInstance() {
        return new AuthUI();
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            return this;
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN);
        }
    }

    public static class IdpConfig {
        public static class Builder {
            public Builder(String providerId) {
            }

            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}
