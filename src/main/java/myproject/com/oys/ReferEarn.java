/*
 * Shows the user's invite code and lets them share it or open their wallet. On creation it reads
 * the stored contact number, and an AsyncTask posts it to a wallet endpoint. On a successful reply
 * the task fills the invite code, balance and name fields. The share text and the wallet menu item
 * read those fields, so they hold null until that reply arrives.
 */
package myproject.com.oys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import myproject.com.oys.ModelView.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferEarn extends AppCompatActivity {

    TextView inviteCode;
    Button inviteButton;
    String spuser_id, spcontactno, inviteCodeString, myWalletBalance, myname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        // A missing key falls back to the literal Not Available, and that text is then sent as the
        // contact value.
        spuser_id = sharedPreferences.getString("id", "Not Available");
        spcontactno = sharedPreferences.getString("contactno", "Not Available");

        inviteButton = (Button) findViewById(R.id.inviteButton);
        inviteCode = (TextView) findViewById(R.id.myinviteCode);

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt();
            }
        });

        new myWalletBalance().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invite_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_wallet:
                Intent myIntent = new Intent(getApplicationContext(), MyWallet.class);
                // Passes the balance as a String extra, which is null if the fetch has not yet
                // succeeded.
                myIntent.putExtra("mybalanceintent", myWalletBalance);
                startActivity(myIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "AndroidSolved");
        // Before the fetch succeeds inviteCodeString is null, and string concatenation puts the
        // word null into the message.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "" + "Now download OYS app by going through this link https://play.google.com/store/apps/details?id=myproject.com.oys" + "   Put my code " + inviteCodeString + " for 1000 wallet balance");
        startActivity(Intent.createChooser(sharingIntent, "Share The OYS App Via"));
    }

    class myWalletBalance extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;
        String json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ReferEarn.this);
            pDialog.setMessage("Fetching Your Information please wait for a while...");
            // A non-cancelable dialog keeps the user on this screen until onPostExecute cancels
            // it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestHandler requestHandler = new RequestHandler();

            HashMap<String, String> data = new HashMap<>();

            data.put("contact", spcontactno);

            json = requestHandler.sendPostRequest("https://www.wallet-api.example/oysappapi/MyWallet.php", data);

            Log.d("JSON Response", json);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (pDialog.isShowing())
                pDialog.cancel();

            try {
                JSONObject jsonObject = new JSONObject(json);

                String success = jsonObject.getString("success");
                // message is read before the branch, so a reply without it throws even when
                // success is not 0.
                String message = jsonObject.getString("message");

                // Any success value other than the string 0 counts as success, for example 1 or
                // true. A JSONException from a missing key is caught and leaves the earlier field
                // values unchanged.
                if (success.equals("0")) {
                    Toast.makeText(ReferEarn.this, message, Toast.LENGTH_LONG).show();
                } else {
                    inviteCodeString = jsonObject.getString("mycode");
                    myWalletBalance = jsonObject.getString("mybalance");
                    myname = jsonObject.getString("myname");
                    inviteCode.setText(inviteCodeString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
