// Stand-in for FirebaseUI Auth, a sign-in service: its builder gives the Intent of the sign-in
// screen, and the caller gets the result from whoever answers that Intent.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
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
        private final ArrayList<String> providers = new ArrayList<>();

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs) {
            for (IdpConfig config : configs)
                providers.add(config.providerId);
            return this;
        }

        /** The sign-in screen's Intent, naming the providers it is to offer. */
        public Intent build() {
            return new Intent(ACTION_SIGN_IN).putStringArrayListExtra("providers", providers);
        }
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class Builder {
            private final String providerId;

            public Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }
}
