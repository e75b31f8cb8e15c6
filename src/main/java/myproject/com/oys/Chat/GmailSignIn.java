/*
 * Runs the FirebaseUI sign-in flow, limited to Google accounts, as soon as the activity is
 * created, with a progress message shown meanwhile. The result returns through onActivityResult
 * under the same request code. On success, the user's display name and, when present, photo
 * address are written under users/<uid> in the Realtime Database; on failure, a message and a
 * toast are shown. The activity neither finishes nor navigates after either outcome.
 */
package myproject.com.oys.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;
import java.util.List;

import myproject.com.oys.R;

public class GmailSignIn extends AppCompatActivity {

    ProgressBar theProgressBar;
    TextView theStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmail_sign_in);

        theProgressBar = (ProgressBar) findViewById(R.id.theProgressBar);
        theStatus = (TextView) findViewById(R.id.theStatus);

        // Only Google is offered; each entry added here becomes another option in the FirebaseUI
        // picker.
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.Builder(GoogleAuthProvider.PROVIDER_ID).build());
        showMessage("Signing you in",true);

        // This request code must equal the one checked in onActivityResult, or the result is
        // ignored.
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .build(), 2604);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2604)
        {
            if (resultCode == RESULT_OK){
                hideMessage();
                // Expected to be non-null after a successful result; a null user would throw on
                // getUid below.
                FirebaseUser theUser = FirebaseAuth.getInstance().getCurrentUser();
                DatabaseReference userNameRef = FirebaseDatabase.getInstance().getReference().child("users").child(theUser.getUid());
                // Overwrites the stored name on every successful sign-in; the write is not awaited
                // and its outcome is not checked.
                userNameRef.child("name").setValue(theUser.getDisplayName());
                if (theUser.getPhotoUrl() != null)
                    userNameRef.child("photo").setValue(theUser.getPhotoUrl().toString());
            }
            else
            {
                // Every non-OK result lands here, including the user backing out of the picker.
                showMessage("Sign in failed, try after sometime",false);
                Toast.makeText(GmailSignIn.this,"Sign in failed, try after sometime",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The flag only toggles the spinner; the status text is always made visible.
     */
    private void showMessage(String message,boolean visible) {
        if (visible) theProgressBar.setVisibility(View.VISIBLE);
        else theProgressBar.setVisibility(View.GONE);
        theStatus.setVisibility(View.VISIBLE);
        theStatus.setText(message);
    }

    public void doneLoadAllAdmins() {

    }

    public void retrievedMethod() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("users").child("140");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void hideMessage() {
        theProgressBar.setVisibility(View.GONE);
        theStatus.setVisibility(View.GONE);
    }
}
