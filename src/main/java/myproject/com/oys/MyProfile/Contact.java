/*
 * Login entry screen that asks for a mobile number and decides, through the server, whether the
 * user goes to the login form or to code entry. On Next the click handler validates the number,
 * makes a fresh four-digit code and checks the connectivity text in NetworkUtil.Datastatus. Only
 * then does it start Contactto. The task posts the number and code to LOGIN_URL, and the JSON
 * reply picks the next screen. The contact_number1 and code fields are the state shared between
 * handler and task: the handler assigns both before execute, and the background thread reads them.
 */
package myproject.com.oys.MyProfile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import myproject.com.oys.ModelView.NetworkUtil;
import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.ModelView.UrlConfig;
import myproject.com.oys.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact extends AppCompatActivity {
    ImageView back;
    TextView tv1, tv2, tv3 ,tv4,tv5;
    TextInputLayout contactnumber;
    EditText edt_contact_number;
    Button btn_next;
    String contact_number1, user_id;
    String code;
    Random random;
    Typeface lightfonts,darkfonts;
    RequestHandler rh = new RequestHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        random = new Random(3);
        back = findViewById(R.id.back);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        contactnumber = findViewById(R.id.contact_numbertext);
        edt_contact_number = findViewById(R.id.contact_number);
        btn_next = (Button) findViewById(R.id.next);

        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
        tv1.setTypeface(darkfonts);
        tv2.setTypeface(darkfonts);
        tv3.setTypeface(lightfonts);
        tv4.setTypeface(lightfonts);
        tv5.setTypeface(darkfonts);
        contactnumber.setTypeface(darkfonts);
        edt_contact_number.setTypeface(lightfonts);
        btn_next.setTypeface(darkfonts);

        //check internet connection
        NetworkUtil.getConnectivityStatus(Contact.this);
        NetworkUtil.getConnectivityStatusString(Contact.this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact_number1 = edt_contact_number.getText().toString();
                // nextInt(9000) returns 0 to 8999, and adding 1000 gives 1000 to 9999, so the code
                // always has four digits, e.g. 0 becomes "1000" and 8999 becomes "9999". A new
                // code is drawn on every click, even one that fails validation.
                code = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
                // Checks run in order; the first failure focuses the field, shows its error and
                // sends nothing.
                if (contact_number1.length() == 0) {
                    edt_contact_number.requestFocus();
                    edt_contact_number.setError("FIELD CANNOT BE EMPTY");
                } else if (!contact_number1.matches("[0-9]{10}")) {
                    edt_contact_number.requestFocus();
                    edt_contact_number.setError("PLEASE ENTER VALID 10 DIGIT MOBILE NUMBER");
                } else {
                    // Any value other than this exact message lets the request go ahead.
                    if(NetworkUtil.Datastatus.equals("Not connected to Internet")){
                        Toast.makeText(Contact.this, NetworkUtil.Datastatus, Toast.LENGTH_LONG).show();
                    }
                    else {
                        new Contactto().execute();
                    }
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        finish();
        finish();
    }
    /**
     * Runs the number check off the main thread: a progress dialog before, the POST in the
     * background, and the routing on the main thread afterwards.
     */
    class Contactto extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        String json_response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Contact.this);
            pDialog.setMessage("Logging....");
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            //creating hashmap
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("contact", contact_number1);
            hashMap.put("otp", code);
            // The raw reply is kept in a field because doInBackground returns nothing and
            // onPostExecute must parse it.
            json_response = rh.sendPostRequest(UrlConfig.LOGIN_URL, hashMap);

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pDialog.isShowing())
                pDialog.cancel();
            try {
                // If the reply is not JSON, or lacks "success" or "message", the JSONException is
                // only printed, and the user stays on this screen with the dialog closed.
                JSONObject json = new JSONObject(json_response);
                final String success = json.getString(UrlConfig.LOGIN_SUCCESS);
                final String message = json.getString("message");
                // A status of "0" opens the login form with the number. Any other value opens code
                // entry and also needs "name" and "email" in the reply, or the exception path is
                // taken.
                if (success.equals("0")) {
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    intent.putExtra("contact_number", contact_number1);
                    intent.putExtra(UrlConfig.LOGIN_SUCCESS, success);
                    startActivity(intent);
                    finish();
                    finish();
                }
                else {
                    String str_name = json.getString("name");
                    String str_email = json.getString("email");
                    Intent intent = new Intent(getApplicationContext(), Otp.class);
                    // Extras are looked up by exact string, so this key, spelled differently from
                    // the "contact_number" sent to Login, must be read as written.
                    intent.putExtra("contcat_number", contact_number1);
                    intent.putExtra("user_id", user_id);
                    // The same code that was posted to the server goes on to the next screen.
                    intent.putExtra("code", code);
                    intent.putExtra(UrlConfig.LOGIN_SUCCESS, success);
                    intent.putExtra("name", str_name);
                    intent.putExtra("email", str_email);
                    startActivity(intent);
                    finish();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
