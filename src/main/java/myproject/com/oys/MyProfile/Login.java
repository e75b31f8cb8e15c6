/*
 * Validates the form when Next is pressed, makes a four-digit OTP and an OYS invite code, and
 * posts name, email, number and OTP in a CheckEmail task. A reply whose success field is "0" shows
 * the backend's message. Any other reply starts Otp with every field and both codes, then closes
 * this screen. The contact number comes from the starting intent.
 */
package myproject.com.oys.MyProfile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;

import myproject.com.oys.ModelView.NetworkUtil;
import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.ModelView.UrlConfig;
import myproject.com.oys.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form for a number that is not registered: name, email and the optional invite code of
 * whoever referred the user. The backend sends the OTP and refuses a taken email; then Otp
 * finishes the sign-up.
 */
public class Login extends AppCompatActivity {
    EditText edtname, edtemail, edtinvite;
    /**
     * code and mycode are drawn afresh on each Next press, so the OTP that is posted and passed on
     * to Otp comes from the press that passed validation.
     */
    String contact_number, name, email, code, mycode, otherinvitecode;
    RequestHandler rh = new RequestHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The starting intent must carry extras with contact_number; getExtras() returns null
        // otherwise, and this line then throws.
        contact_number = getIntent().getExtras().getString("contact_number");
        edtname = (EditText) findViewById(R.id.name);
        edtemail = (EditText) findViewById(R.id.email);
        edtinvite = (EditText) findViewById(R.id.invite_code);
        Button btn_next = (Button) findViewById(R.id.next);

        NetworkUtil.getConnectivityStatus(Login.this);
        // Stores the current connection state in NetworkUtil.Datastatus, which the Next handler
        // checks.
        NetworkUtil.getConnectivityStatusString(Login.this);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = edtname.getText().toString();
                email = edtemail.getText().toString();
                otherinvitecode = edtinvite.getText().toString().trim();
                SecureRandom random = new SecureRandom();
                // nextInt(9000) + 1000 spans 1000 to 9999, so the code always has four digits;
                // mycode below spans OYS10000 to OYS99999.
                code = String.valueOf(random.nextInt(9000) + 1000);
                mycode = "OYS" + (random.nextInt(90000) + 10000);
                // Checks run in this order and stop at the first failure, which gets focus and an
                // error message.
                if (name.equals("")) {
                    edtname.requestFocus();
                    edtname.setError("FIELD CANNOT BE EMPTY");
                } else if (!name.matches("[a-zA-Z]+(\\s+[a-zA-Z]+)*")) {
                    edtname.requestFocus();
                    edtname.setError("ENTER ONLY ALPHABETICAL CHARACTER");
                } else if (email.equals("")) {
                    edtemail.requestFocus();
                    edtemail.setError("FIELD CANNOT BE EMPTY");
                } else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    edtemail.requestFocus();
                    edtemail.setError("PLEASE ENTER VALID EMAIL ADDRESS");
                } else if (NetworkUtil.Datastatus.equals("Not connected to Internet")) {
                    Toast.makeText(Login.this, NetworkUtil.Datastatus, Toast.LENGTH_LONG).show();
                } else {
                    new CheckEmail().execute();
                }
            }
        });
    }

    /**
     * Posts in the background and handles the reply on the main thread, with a progress dialog
     * covering the wait.
     */
    class CheckEmail extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        String json_response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Sending OTP....");
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", name);
            hashMap.put("email", email);
            hashMap.put("contact", contact_number);
            hashMap.put("otp", code);
            // Blocks on the network, which is why it runs in doInBackground.
            json_response = rh.sendPostRequest(UrlConfig.CHECK_EMAIL_URL, hashMap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pDialog.isShowing())
                pDialog.cancel();
            try {
                // A reply that is not JSON, or that lacks the success field, throws here; the
                // exception is only printed and the user stays on the form.
                JSONObject json = new JSONObject(json_response);
                if (json.getString(UrlConfig.LOGIN_SUCCESS).equals("0")) {
                    Toast.makeText(Login.this, json.getString("message"), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), Otp.class);
                    // Otp receives the success field as "0" along with the form values and both
                    // generated codes.
                    intent.putExtra(UrlConfig.LOGIN_SUCCESS, "0");
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    intent.putExtra("contact_number", contact_number);
                    intent.putExtra("code", code);
                    intent.putExtra("mycode", mycode);
                    intent.putExtra("otherinvitecode", otherinvitecode);
                    startActivity(intent);
                    // Finishing removes this form from the back stack once Otp is open.
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
