/*
 * Implements a contact-query form. onCreate binds the views, applies the fonts and refreshes the
 * connectivity status. Submit validates the five fields in a fixed order and stops at the first
 * failure, showing an error on that field; it then checks the cached connectivity text and runs
 * InsertContact. InsertContact shows a progress dialog that cannot be dismissed, then posts the
 * values saved in the str fields. Back on the UI thread, it reads success and message from the
 * JSON reply, shows the message, and clears the form unless success is "0".
 */
package myproject.com.oys;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import myproject.com.oys.ModelView.NetworkUtil;
import myproject.com.oys.ModelView.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuery extends AppCompatActivity {

    ImageView back;
    TextView query1;
    TextInputLayout name_text, email_text, contact_text, city_text, query_text;
    EditText name, email, contact, city, query;
    Typeface lightfonts, darkfonts;
    ProgressDialog pDialog;
    /**
     * Holds the raw reply body. doInBackground writes it and onPostExecute parses it.
     */
    String json;
    /**
     * A snapshot of the inputs taken at submit time; the background task reads these values rather
     * than the views.
     */
    String strname, stremail, strcontact, strcity, strquery;
    NetworkUtil netcheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_query);

        back = (ImageView) findViewById(R.id.back);
        query1 = (TextView) findViewById(R.id.query1);
        name_text = (TextInputLayout) findViewById(R.id.name_text);
        email_text = (TextInputLayout) findViewById(R.id.email_text);
        contact_text = (TextInputLayout) findViewById(R.id.contact_text);
        city_text = (TextInputLayout) findViewById(R.id.city_text);
        query_text = (TextInputLayout) findViewById(R.id.query_text);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        contact = (EditText) findViewById(R.id.contact);
        city = (EditText) findViewById(R.id.city);
        query = (EditText) findViewById(R.id.query);
        Button submit = (Button) findViewById(R.id.submit);
        // refreshes NetworkUtil.Datastatus
        NetworkUtil.getConnectivityStatus(this);
        NetworkUtil.getConnectivityStatusString(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
        query1.setTypeface(lightfonts);
        name_text.setTypeface(lightfonts);
        email_text.setTypeface(lightfonts);
        contact_text.setTypeface(lightfonts);
        city_text.setTypeface(lightfonts);
        query_text.setTypeface(lightfonts);
        submit.setTypeface(darkfonts);
        name.setTypeface(lightfonts);
        email.setTypeface(lightfonts);
        contact.setTypeface(lightfonts);
        city.setTypeface(lightfonts);
        query.setTypeface(lightfonts);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strname = name.getText().toString();
                stremail = email.getText().toString();
                strcontact = contact.getText().toString();
                strcity = city.getText().toString();
                strquery = query.getText().toString();

                // The checks run top to bottom. The first failing field gets focus and an error,
                // and later fields are not checked until it passes.
                if (strname.length() == 0) {
                    name.requestFocus();
                    name.setError("FIELD CANNOT BE EMPTY");
                } else if (!strname.matches("[a-zA-Z]+(\\s+[a-zA-Z]+)*")) {
                    name.requestFocus();
                    name.setError("ENTER ONLY ALPHABETICAL CHARACTER");
                } else if (stremail.length() == 0) {
                    email.requestFocus();
                    email.setError("FIELD CANNOT BE EMPTY");
                } else if (!stremail.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    email.requestFocus();
                    email.setError("PLEASE ENTER VALID EMAIL ADDRESS");
                } else if (strcontact.length() == 0) {
                    contact.requestFocus();
                    contact.setError("FIELD CANNOT BE EMPTY");
                } else if (!strcontact.matches("[0-9]{10}")) {
                    contact.requestFocus();
                    contact.setError("PLEASE ENTER VALID 10 DIGIT MOBILE NUMBER");
                } else if (strcity.length() == 0) {
                    city.requestFocus();
                    city.setError("FIELD CANNOT BE EMPTY");
                } else if (!strcity.matches("[a-zA-Z ]+")) {
                    city.requestFocus();
                    city.setError("ENTER ONLY ALPHABETICAL CHARACTER");
                } else if (strquery.length() == 0) {
                    query.requestFocus();
                    query.setError("FIELD CANNOT BE EMPTY");
                } else {

                    // Only this exact status text blocks sending; any other value lets the request
                    // go out.
                    if (NetworkUtil.Datastatus.equals("Not connected to Internet")) {
                        Toast.makeText(AskQuery.this, NetworkUtil.Datastatus, Toast.LENGTH_LONG).show();
                    } else {

                        // A new task is created on each press, because an AsyncTask instance can
                        // be executed only once.
                        new InsertContact().execute();
                    }
                }
            }
        });
    }

    class InsertContact extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Because the dialog cannot be cancelled, the user cannot dismiss it while the request
            // runs; onPostExecute closes it.
            pDialog = new ProgressDialog(AskQuery.this);
            pDialog.setMessage("Registering your query.Please Wait for a while....");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            RequestHandler rh = new RequestHandler();
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("name", strname);
            param.put("email", stremail);
            param.put("contact", strcontact);
            param.put("city", strcity);
            param.put("query", strquery);
            json = rh.sendPostRequest("https://www.service-orders.example/appapi/InsertContact.php", param);
            Log.d("JSON Response", json);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed before parsing, so it goes away even when the reply cannot be
            // read.
            if (pDialog.isShowing())
                pDialog.cancel();

            try {
                // The reply must be a JSON object with both "success" and "message". A body that
                // is not JSON, or is missing either key, ends in the catch and shows a generic
                // toast.
                JSONObject job=new JSONObject(json);
                String success=job.getString("success");
                String message= job.getString("message");
                // Both branches show the server's message; only the non-"0" branch clears the
                // form.
                if(success.equals("0")){
                    Toast.makeText(AskQuery.this, message, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(AskQuery.this,message,Toast.LENGTH_LONG).show();
                    // The form is cleared only once the query is stored.
                    name.setText("");
                    email.setText("");
                    contact.setText("");
                    city.setText("");
                    query.setText("");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(AskQuery.this, "Your query could not be sent. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * The default back handling and the finish calls after it all end this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    finish();
    finish();
    }
}
