/*
 * Verifies a one-time code, typed by the user or filled in from an incoming SMS, and then either
 * registers or logs in the user. The "success" extra picks the mode: "0" means signup, which
 * carries name, email, contact, the expected code and two invite codes; any other value means
 * login, which carries the contact and expected code. When the code matches, a Firebase account is
 * created with a random password and a chat user record is written. The screen then starts
 * background POST tasks: Insertgoogleuser and AddRereralMoney for signup, otpto for login. On
 * success each task stores the returned profile in the "myloginapp" preferences with "loggedin"
 * set to true, and onResume reads that flag to forward the user to Home.
 */
package myproject.com.oys.MyProfile;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.FirebaseDatabase;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

import myproject.com.oys.Chat.ChatUser;
import myproject.com.oys.Chat.LoadAllAdmins;
import myproject.com.oys.Chat.UserList;
import myproject.com.oys.Home;
import myproject.com.oys.ModelView.NetworkUtil;
import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Otp extends AppCompatActivity {

    ImageView back;
    Button btn_done;
    EditText edt_otp;
    TextView tv1, tv2, tv3, tv4, tv_contact, tv_resend_otp;
    Typeface lightfonts, darkfonts;
    /**
     * user_id holds the "success" extra rather than an id; the value "0" selects the signup path
     * everywhere in this class. The email1, contact_number1 and code1 fields are used only by the
     * resend flow.
     */
    String user_id,name,email,email1,name1, contact_number, signup_otp_code, contactno, googleuser_contact,code, otp,mycode,otherinviteCode,googleuser_name;
    String googleuser_id,contact_number1,code1,email_add,googleuser_email,ugender,udob,user_id1;
    JSONObject json_res, json;
    RequestHandler rh = new RequestHandler();
    private boolean loggedIn = false;
    FirebaseUser user=null;
    /**
     * Set true when the user's own invite code equals the other invite code. Nothing resets it, so
     * once true it stays true for the life of the activity. AddRereralMoney reads it to decide
     * whether to send "othercode".
     */
    public boolean codeMatches;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        codeMatches=false;
        back = (ImageView) findViewById(R.id.back);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv_contact = (TextView) findViewById(R.id.contact);
        tv_resend_otp = (TextView) findViewById(R.id.resend_otp);
        edt_otp = (EditText) findViewById(R.id.otp);
        btn_done = (Button) findViewById(R.id.done);

        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");

        tv1.setTypeface(darkfonts);
        tv2.setTypeface(lightfonts);
        tv3.setTypeface(darkfonts);
        tv4.setTypeface(darkfonts);
        tv_contact.setTypeface(darkfonts);
        tv_resend_otp.setTypeface(darkfonts);
        edt_otp.setTypeface(lightfonts);
        btn_done.setTypeface(darkfonts);

        // Requires that extras exist and that "success" is present, since calling equals on a null
        // value throws a NullPointerException.
        user_id = getIntent().getExtras().getString("success");
        if (user_id.equals("0")) {
            name = getIntent().getExtras().getString("name");
            email = getIntent().getExtras().getString("email");
            contact_number = getIntent().getExtras().getString("contact_number");
            signup_otp_code = getIntent().getExtras().getString("code");
            mycode = getIntent().getExtras().getString("mycode");
            otherinviteCode  = getIntent().getExtras().getString("otherinvitecode");
        } else {
            // Login mode reads the contact under the key "contcat_number", spelled exactly like
            // this, while signup mode uses "contact_number". The sender must use the matching key,
            // or the contact shown and posted is null.
            contact_number = getIntent().getExtras().getString("contcat_number");
            code   = getIntent().getExtras().getString("code");
            name = getIntent().getExtras().getString("name");
            email = getIntent().getExtras().getString("email");
        }
        tv_contact.setText(contact_number);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(Otp.this, Home.class);
                startActivity(i);
                Otp.this.finish();
                Otp.this.finish();
            }
        });

        // Binds the static SMS listener, so each incoming message body, the whole body and not
        // only digits, overwrites the OTP field.
        SMSReciver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                edt_otp.setText(messageText);
            }
        });

        // Connectivity is queried once here in onCreate; the click handler below only reads the
        // NetworkUtil.Datastatus string.
        NetworkUtil.getConnectivityStatus(Otp.this);
        NetworkUtil.getConnectivityStatusString(Otp.this);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.equals also returns true when both codes are null, so missing invite
                // codes count as a match.
                if(TextUtils.equals(mycode, otherinviteCode)) {
                    codeMatches = true;
                }
                otp = edt_otp.getText().toString();
                if (NetworkUtil.Datastatus.equals("Not connected to Internet")) {
                    Toast.makeText(Otp.this, NetworkUtil.Datastatus, Toast.LENGTH_LONG).show();
                } else if (user_id.equals("0") && signup_otp_code.equals(otp)) {

                    // The password is 130 random bits written in base 32, about 26 characters. It
                    // is discarded after this call, so the Firebase account is only ever reached
                    // through this creation step.
                    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email,new BigInteger(130, new SecureRandom()).toString(32)).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult>task) {
                            if(task.isSuccessful())
                            {
                                user = task.getResult().getUser();
                                UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setDisplayName(name).build();
                                user.updateProfile(profileUpdates);
                                UserList.user= new ChatUser(user.getUid(),name,email);
                                FirebaseDatabase.getInstance().getReference("users").child(user.getUid()).setValue(UserList.user);
                            }
                        }
                    });


                    // Both tasks start immediately and do not wait for the Firebase call to
                    // complete. On the default serial executor, Insertgoogleuser runs before
                    // AddRereralMoney.
                    new Insertgoogleuser().execute();
                    new AddRereralMoney().execute();
                }  else if (otp.equals(code)) {

                    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email,new BigInteger(130, new SecureRandom()).toString(32)).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if(task.isSuccessful())
                            {
                                user= task.getResult().getUser();
                                UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setDisplayName(name).build();
                                user.updateProfile(profileUpdates);
                                UserList.user= new ChatUser(user.getUid(),name,email);
                                FirebaseDatabase.getInstance().getReference("users").child(user.getUid()).setValue(UserList.user);
                                Log.i("Rohan","userId is "+user.getUid());
                            }
                        }
                    });

                    // Only the contact number is sent to the server, because the code was already
                    // checked locally above.
                    new otpto().execute();
                }
                else {
                    Toast.makeText(Otp.this, "Invalid Otp", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the intent extras into separate fields, so a resend does not change the
                // values used for verification. The locally expected code is not refreshed.
                user_id=getIntent().getExtras().getString("success");
                if(user_id.equals("0"))
                {

                    name = getIntent().getExtras().getString("name");
                    email1 = getIntent().getExtras().getString("email");
                    contact_number1 = getIntent().getExtras().getString("contact_number");
                    code1 = getIntent().getExtras().getString("code");
                    new ResendOtp().execute();
                }
                else
                {
                    contact_number1 = getIntent().getExtras().getString("contcat_number");
                    code1 = getIntent().getExtras().getString("code");
                    name = getIntent().getExtras().getString("name");
                    email1 = getIntent().getExtras().getString("email");
                    new ResendOtp().execute();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set to true by Insertgoogleuser or otpto after a successful server reply. When it is
        // true, Home is started, but this activity is not finished.
        SharedPreferences sp = getSharedPreferences("myloginapp", Home.MODE_PRIVATE);
        loggedIn = sp.getBoolean("loggedin", false);
        if (loggedIn)
        {
            Intent i = new Intent(Otp.this, Home.class);
            startActivity(i);
        }
    }



    /**
     * Posts the signup details, including both invite codes, and on a non-"0" success status
     * stores the returned profile and opens Home.
     */
    class Insertgoogleuser extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog pDialog;
        String json;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Otp.this);
            pDialog.setMessage("Registering your query.Please Wait for a while....");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            RequestHandler rh = new RequestHandler();

            HashMap<String, String> param = new HashMap<>();

            param.put("name", name);
            param.put("email", email);
            param.put("contact", contact_number);
            param.put("mycode",mycode);
            param.put("othercode",otherinviteCode);

            // Runs a blocking request on the background thread; the response string is kept in a
            // field for onPostExecute.
            json = rh.sendPostRequest("https://www.service-portal.example/appapi/InsertContactOtp.php", param);
            Log.d("JSON Response", json);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i("Rohan","Entered in Post execute.");
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.cancel();

            // Shows the raw response text before it is parsed.
            Toast.makeText(Otp.this,json,Toast.LENGTH_SHORT).show();
            try {
                // A "success" value of "0" means the server refused and "message" explains why;
                // any other value means the reply also carries user_id, name, email, contactno,
                // dob and gender.
                json_res = new JSONObject(json);
                String status = json_res.getString("success");
                String message = json_res.getString("message");
                if (status.equals("0"))
                {
                    Toast.makeText(Otp.this, message, Toast.LENGTH_LONG).show();
                    Log.d("rohan", message);
                }
                else
                {
                    googleuser_id=json_res.getString("user_id");
                    googleuser_name=json_res.getString("name");
                    googleuser_email=json_res.getString("email");
                    googleuser_contact=json_res.getString("contactno");
                    udob =json_res.getString("dob");
                    ugender =json_res.getString("gender");
                    Intent i = new Intent(Otp.this, Home.class);
                    SharedPreferences preferences = getSharedPreferences("myloginapp", Home.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("loggedin", true);
                    editor.putString("id",googleuser_id);
                    editor.putString("name",googleuser_name);
                    editor.putString("email",googleuser_email);
                    editor.putString("contactno",googleuser_contact);
                    editor.putString("dob",udob);
                    editor.putString("gender",ugender);
                    // commit writes synchronously, so the "loggedin" flag is already saved when
                    // onResume next reads it.
                    editor.commit();
                    // Keys the userName under the server's user id, which is a different node from
                    // the Firebase uid node written in the click handler.
                    FirebaseDatabase.getInstance().getReference().child("users").child(googleuser_id).child("userName").setValue(googleuser_name);
                    // A second preferences file stores the same server id under "GAMILORPHONEID",
                    // and that file is handed to LoadAllAdmins.startWork.
                    SharedPreferences sharedPreferences = getSharedPreferences("ROHANMEHTA",MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                    prefsEditor.putString("GAMILORPHONEID", googleuser_id);
                    prefsEditor.commit();
                    LoadAllAdmins.startWork(sharedPreferences,Otp.this);
                    Toast.makeText(Otp.this, message, Toast.LENGTH_LONG).show();
                    // These flags clear the whole task, so Home becomes its root and this screen
                    // cannot be returned to.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
    }
    /**
     * Asks the server to resend the code for the contact. Both outcomes only display the server's
     * message.
     */
    class ResendOtp extends AsyncTask<Void, Void, Void>
    {

        private ProgressDialog pDialog;
        String json1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Otp.this);
            pDialog.setMessage("Registering your query.Please Wait for a while....");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            RequestHandler rh = new RequestHandler();

            HashMap<String, String> param = new HashMap<>();


            param.put("code",code1);
            param.put("contactno",contact_number1);
            json1 = rh.sendPostRequest("https://www.service-portal.example/appapi/resendotp.php", param);
            Log.d("JSON Response", json1);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.cancel();


            try {
                json_res = new JSONObject(json1);
                String status = json_res.getString("success");
                String message = json_res.getString("message");
                if (status.equals("0")) {
                    Toast.makeText(Otp.this, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Otp.this, message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Logs in by contact number after local code verification. It stores the same profile keys as
     * signup but does not start Home itself.
     */
    class otpto extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        String json_response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Otp.this);
            pDialog.setMessage("Logging....");
            // No setCancelable(false) is called here, so unlike the other tasks this dialog can be
            // dismissed with back.
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("contact", contact_number);
            json_response = rh.sendPostRequest("https://www.service-portal.example/appapi/ContactOtpLogin.php", hashMap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pDialog.isShowing())
                pDialog.cancel();
            try {
                json = new JSONObject(json_response);
                String status = json.getString("success");
                String message = json.getString("message");
                if (status.equals("0")) {

                    Toast.makeText(Otp.this, message, Toast.LENGTH_LONG).show();
                } else {
                    user_id1=json.getString("user_id");
                    name1=json.getString("name");
                    email_add=json.getString("email");
                    contactno=json.getString("contactno");
                    udob=json.getString("dob");
                    ugender=json.getString("gender");
                    SharedPreferences preferences = getSharedPreferences("myloginapp", Home.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("loggedin", true);
                    editor.putString("id",user_id1);
                    editor.putString("name",name1);
                    editor.putString("email",email_add);
                    editor.putString("contactno",contactno);
                    editor.putString("dob", udob);
                    editor.putString("gender", ugender);
                    editor.commit();
                    FirebaseDatabase.getInstance().getReference().child("users").child(user_id1).child("userName").setValue(name1);
                    Log.i("Rohan","in OTP userID "+user_id1+", name "+name1);
                    SharedPreferences sharedPreferences = getSharedPreferences("ROHANMEHTA",MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                    prefsEditor.putString("GAMILORPHONEID", user_id1);
                    prefsEditor.commit();
                    Log.i("Rohan","Calling load all admins");
                    LoadAllAdmins.startWork(sharedPreferences,Otp.this);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fills the OTP field from a local broadcast whose action is "otp" (compared
     * case-insensitively), using its "message" extra. It is unregistered in onPause.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("otp")) {
                final String message = intent.getStringExtra("message");

                edt_otp.setText(message);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * With back disabled, the back image, which opens Home, is the only way to leave this screen.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
    /**
     * Credits referral money for a signup. The request carries "othercode" only when the two
     * invite codes differ. For example, if mycode is "A1" and the other code is "A1", codeMatches
     * is true and an empty parameter map is posted.
     */
    class AddRereralMoney extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog pDialog;
        String json;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Otp.this);
            pDialog.setMessage("Adding Referal money....");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            RequestHandler rh = new RequestHandler();

            HashMap<String, String> param = new HashMap<>();


            if(!codeMatches)
            {
                param.put("othercode",otherinviteCode);
            }
            json = rh.sendPostRequest("https://www.service-portal.example/appapi/addrefermoney.php", param);
            Log.d("JSON Response", json);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            Log.i("Rohan","Entered in Post execute.");
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.cancel();

            // The raw response is shown first; after parsing, both status values only show the
            // message, so this task never changes local state.
            Toast.makeText(Otp.this,json,Toast.LENGTH_SHORT).show();
            try {
                json_res = new JSONObject(json);
                String status = json_res.getString("success");
                String message = json_res.getString("message");
                if (status.equals("0")) {
                    Toast.makeText(Otp.this, message, Toast.LENGTH_LONG).show();
                    Log.d("rohan", message);
                } else {
                    Toast.makeText(Otp.this, message, Toast.LENGTH_LONG).show();
                    Log.d("rohan", message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
