/*
 * Profile editing screen. onCreate loads the saved id, name, email, birth date, gender and contact
 * number from the myloginapp preferences and fills the form with them. A date picker fills the
 * birth date and a two-item dialog fills the gender. On save the click handler checks the four
 * visible fields in order. If they pass and the NetworkUtil.Datastatus text allows it,
 * UpdateProfile posts them, together with the stored id and contact number, to EDITPROFILE_URL. On
 * success the server's returned values replace both the form and the stored preferences, and a
 * dialog offers the way to Home. The name, email, gen and dob fields are the state shared between
 * the click handler, which assigns them, and the task, which reads them on its background thread.
 */
package myproject.com.oys.MyProfile;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

import myproject.com.oys.Home;
import myproject.com.oys.ModelView.NetworkUtil;
import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.ModelView.UrlConfig;
import myproject.com.oys.R;

import org.json.JSONException;
import org.json.JSONObject;

    //----------------------------------For editing profile---------------------------------------------//

    public class EditProfile extends AppCompatActivity {
    ImageView back;
    EditText edtname, edtemail,edtcontact;
    TextView edit_profile, gender1, datepick,gender,pick1;
    TextInputLayout txtname, txtemail, txtcontact;
    Button save_profile;
    /**
     * name, email, dob and gen hold the last validated form values the task sends. The u-prefixed
     * fields hold the values the server returns.
     */
    String name,email,dob,gen,uname,uemail,udob,ugender;
    Typeface lightfonts,darkfonts;
    //----------------------------------For Shared Preference-------------------------------------------//
    String sdob,sgender,spuser_id,spname,spemail,spcontactno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        back = findViewById(R.id.back);
        edit_profile = findViewById(R.id.edit_profile);
        gender1 = findViewById(R.id.gender1);
        datepick = findViewById(R.id.datepick);
        gender=findViewById(R.id.gender);
        edtname=findViewById(R.id.edtname);
        edtemail=findViewById(R.id.edtemail);
        pick1=findViewById(R.id.pick1);
        txtname=findViewById(R.id.txtname);
        txtemail=findViewById(R.id.txtemail);
        save_profile=findViewById(R.id.save_profile);

        //------------------------------------------Fonts----------------------------------------------------//
        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts= Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
        edit_profile.setTypeface(darkfonts);
        edtname.setTypeface(lightfonts);
        edtemail.setTypeface(lightfonts);
        gender1.setTypeface(lightfonts);
        gender.setTypeface(lightfonts);
        datepick.setTypeface(lightfonts);
        pick1.setTypeface(lightfonts);
        txtname.setTypeface(lightfonts);
        txtemail.setTypeface(lightfonts);
        save_profile.setTypeface(darkfonts);

        //check internet connection
        NetworkUtil.getConnectivityStatus(EditProfile.this);
        NetworkUtil.getConnectivityStatusString(EditProfile.this);

        //---------------------------------------From shared preference---------------------------------------//
        SharedPreferences sharedPreferences = getSharedPreferences(UrlConfig.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // "Not Available" is the default when a key was never stored. The form then shows that
        // text, and for the id and contact number it is the value sent in the request.
        spuser_id = sharedPreferences.getString(UrlConfig.ID_SHARED_PREF, "Not Available");
        spname = sharedPreferences.getString(UrlConfig.NAME_SHARED_PREF, "Not Available");
        spemail = sharedPreferences.getString(UrlConfig.EMAIL_SHARED_PREF, "Not Available");
        sdob = sharedPreferences.getString(UrlConfig.DOB_SHARED_PREF, "Not Available");
        sgender = sharedPreferences.getString(UrlConfig.GENDER_SHARED_PREF, "Not Available");
        spcontactno = sharedPreferences.getString(UrlConfig.CONTACTNO_SHARED_PREF,"Not Available");
        edtname.setText(spname);
        edtemail.setText(spemail);
        gender.setText(sgender);
        pick1.setText(sdob);

       //------------------------------------------For back press-------------------------------------------------//

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //------------------------------------------On Update Button click validation----------------------------------//
        save_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = edtname.getText().toString();
                email = edtemail.getText().toString();
                gen = gender.getText().toString();
                dob = pick1.getText().toString();
                // Checks run name, email, date, then gender, and stop at the first failure, so
                // only one error appears per click.
                if (name.equals("")){
                    edtname.requestFocus();
                    edtname.setError("FIELD CANNOT BE EMPTY");
                }
                else if (!name.matches("[a-zA-Z]+(\\s+[a-zA-Z]+)*")) {
                    edtname.requestFocus();
                    edtname.setError("ENTER ONLY ALPHABETICAL CHARACTER");
                }
                else if (email.equals("")){
                    edtemail.requestFocus();
                    edtemail.setError("FIELD CANNOT BE EMPTY");
                }
                else if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    edtemail.requestFocus();
                    edtemail.setError("PLEASE ENTER VALID EMAIL ADDRESS");
                }
                else if (dob.equals("")){
                    // The date and gender are TextViews filled only by the picker and the dialog,
                    // so they can be empty only when nothing was stored and nothing was picked.
                    pick1.requestFocus();
                    pick1.setError("FIELD CANNOT BE EMPTY");
                }
                else if (gen.equals("")){
                    gender.requestFocus();
                    gender.setError("FIELD CANNOT BE EMPTY");
                }
                else {
                    // The same exact-text comparison as on the contact screen decides between a
                    // toast and the request.
                    if(NetworkUtil.Datastatus.equals("Not connected to Internet")){
                        Toast.makeText(EditProfile.this, NetworkUtil.Datastatus, Toast.LENGTH_LONG).show();
                    }
                    else {
                        //on clicking button call update method
                        new UpdateProfile().execute();
                    }
                }
            }
        });

        //----------------------------------Taking Date from the date picker and converting it to string----------------------//
        pick1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date is the picker's starting selection.
                final Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(EditProfile.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at zero, so one is added. Day 5 with month index
                        // 2 becomes "5/3/" plus the year, with no zero padding.
                        month = month + 1;
                        String date = dayOfMonth + "/" + month + "/" + year;
                        //showing the value of date in the text view
                        pick1.setText(date);
                    }
                }, year, month, day);
                // The current time is the latest selectable date, so future birth dates cannot be
                // picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + (0));
                datePickerDialog.show();
            }
        });

        //-----------------------------------------For picking gender from a dialog list-------------------------------//
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
                builder.setTitle("Gender:-");
                // The item index given to the click handler follows the add order: 0 is "Male" and
                // 1 is "Female".
                final  ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(EditProfile.this,android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("Male");
                arrayAdapter.add("Female");

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        gender.setText(strName);
                    }
                });
                builder.show();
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
    //------------------------------------------For updating profile class------------------------------------------------//


    class UpdateProfile extends AsyncTask<Void,Void,Void> {
        ProgressDialog pDialog;
        String json;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display a progress dialog
            pDialog = new ProgressDialog(EditProfile.this);
            pDialog.setMessage("Updating your information.Please wait for a while....");
            // The dialog cannot be dismissed by the user; it stays until onPostExecute cancels it,
            // which blocks input while the request runs.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //creating request handler object
            RequestHandler requestHandler = new RequestHandler();
            //creating request parameters
            HashMap<String, String> params = new HashMap<>();
            // The id and contact number come from preferences, not from the form. The gender key
            // is the literal "gen", while the other keys come from UrlConfig.
            params.put("user_id", spuser_id);
            params.put(UrlConfig.NAME, name);
            params.put(UrlConfig.KEY_EMAIL,email);
            params.put(UrlConfig.DOB_SHARED_PREF,dob);
            params.put("gen",gen);
            params.put(UrlConfig.CONTACTNO_SHARED_PREF,spcontactno);
            json = requestHandler.sendPostRequest(UrlConfig.EDITPROFILE_URL, params);
            Log.d("JSON Response", json);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //dismissing the progress dialog
            if (pDialog.isShowing())
                pDialog.cancel();
            try {
                //parsing the response
                JSONObject obj = new JSONObject(json);
                // A status of "0" only shows the server message and leaves the form as typed. Any
                // other status is treated as saved.
                String finalSuccess = obj.getString("success");
                final String message = obj.getString("message");
                if (finalSuccess.equals("0")) {
                    Toast.makeText(EditProfile.this, message, Toast.LENGTH_LONG).show();
                }
                else {
                    //getting the user from the response
                    uname = obj.getString("name");
                    uemail = obj.getString("email");
                    udob = obj.getString("dob");
                    ugender=obj.getString("gender");
                    edtname.setText(uname);
                    edtemail.setText(uemail);
                    pick1.setText(udob);
                    gender.setText(ugender);
                    //storing the user in shared preferences
                    SharedPreferences sharedPreferences = getSharedPreferences(UrlConfig.SHARED_PREF_NAME, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(UrlConfig.NAME_SHARED_PREF, uname);
                    editor.putString(UrlConfig.EMAIL_SHARED_PREF, uemail);
                    editor.putString(UrlConfig.DOB_SHARED_PREF, udob);
                    editor.putString(UrlConfig.GENDER_SHARED_PREF,ugender);
                    // commit writes the four values to disk synchronously before the dialog is
                    // built.
                    editor.commit();
                    Toast.makeText(EditProfile.this, message, Toast.LENGTH_LONG).show();
                    //-------------------------------------For alert dialog box-------------------------------------------//
                    AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(EditProfile.this);
                    alert_dialog_builder.setMessage(message);
                    alert_dialog_builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing ok opens the home screen and then closes the dialog.
                            Intent intent = new Intent(EditProfile.this, Home.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert_dialog = alert_dialog_builder.create();
                    alert_dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

}
