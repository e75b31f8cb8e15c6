/*
 * Lists the signed-in user's past service requests and lets a request be cancelled. onCreate reads
 * the user id and login flag from preferences and calls getJSON. That posts the id to the history
 * endpoint, attaches an OrderAdapter over arrayList, then parses the "services" array into one
 * string map per request. If no rows result, a dialog sends the user to Home or to Contact.
 * Cancelling goes through dialogBoxcancel, which puts the request id into the user_id field.
 * updateservicehistory sends that field and then restarts this activity, which shows the list
 * reloaded.
 */
package myproject.com.oys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import myproject.com.oys.ModelView.NetworkUtil;
import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.MyProfile.Contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistory extends AppCompatActivity {
    /**
     * Raw history response, set in onPostExecute just before showService_history parses it.
     */
    private String JSON_STRING;
    private ListView listView;
    ImageView back;
    TextView history,reqid,msg;
    ProgressDialog pDialog;
    Typeface lightfonts,darkfonts;
    OrderAdapter adapter;
    String user_id,json;
    private boolean loggedIn = false;
    RequestHandler rh = new RequestHandler();
    /**
     * Keys of each row map built in showService_history; each is bound to one JSON field, except
     * RDATETIME, which joins two.
     */
    static String IMAGE="image1",SUB="sub",STATUS="status1",DATE="date1",CATEGORYNAME ="categoryname",ID ="request_id",TAMOUNT ="tamount",ADDRESS ="address",RDATETIME ="rdatetime",VENDORNAME ="vendorname",PAYMENTMODE="paymentmode";
    public static final String URL = "http://www.backend-host.example/oysappapi/get_service_history.php";


    /**
     * The same list instance is handed to the adapter and then filled, so the adapter's rows are
     * exactly these entries.
     */
    ArrayList<HashMap<String, String>> arrayList =  new ArrayList<HashMap<String, String>> ();
    OrderAdapter ad;
    NetworkUtil netcheck;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        back=(ImageView)findViewById(R.id.back);
        history=(TextView)findViewById(R.id.history);
        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts= Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");

        history.setTypeface(darkfonts);

        listView = (ListView) findViewById(R.id.listviewhistory);
        listView.setDivider(null);
        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        user_id= sharedPreferences.getString("id","not available");
        // Chooses where the empty-history dialog's Ok button leads.
        loggedIn = sharedPreferences.getBoolean("loggedin", false);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getJSON();

    }

    /**
     * Shown only when parsing produced no rows, either because the array was empty or because the
     * response could not be parsed.
     */
    public void dialogBox(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("After placing an order, find it here");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logged-in users go to Home, others go to Contact; the dialog's Ok button is the
                // only place this choice is made.
                if (loggedIn) {
                    Intent intent = new Intent(getApplicationContext(), Home.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(getApplicationContext(),Contact.class);
                    startActivity(intent);
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void getJSON(){
        class GetJSON extends AsyncTask<Void,Void,String> {
           ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Neither cancelable nor dismissable by touch, so the screen is blocked until the
                // response arrives.
                loading = ProgressDialog.show(OrderHistory.this,"Fetching Data","Wait...",false,false);
            }

            @Override
            protected String doInBackground(Void... params) {

                HashMap<String, String> data = new HashMap<>();
                data.put("uid",user_id);
                // Only the user id is sent, under the key "uid".
                return rh.sendPostRequest(URL,data);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                JSON_STRING = s;
                // The adapter is attached before the list is filled, and then showService_history
                // adds the rows to that same list.
                adapter = new OrderAdapter(OrderHistory.this,arrayList);
                listView.setAdapter(adapter);
                showService_history();
                // The check runs after parsing, so an unparsable response also leads to the
                // empty-history dialog.
                if (arrayList.size() == 0)
                    dialogBox();

            }

        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }



    /**
     * Adds one map per element of "services" to arrayList; its return value is null on both paths
     * and is not used by the caller.
     */
    private Bitmap showService_history() {
        ArrayList <HashMap<String,String>> list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            // A missing "services" key or a non-JSON response throws here, and no rows are added.
            JSONArray result = jsonObject.getJSONArray("services");


            // Each element must have all twelve string fields; if one is missing, the loop stops
            // at that element, and rows added before it stay in the list.
            for(int i = 0; i<result.length();i++)
            {
                JSONObject jo = result.getJSONObject(i);
                String image = jo.getString("image");
                String sub = jo.getString("subservices");
                String status = jo.getString("status");
                String date1 = jo.getString("date");
                String request_id=jo.getString("request_id");
                String category_name=jo.getString("categoryname");
                String amount=jo.getString("tamount");
                String add=jo.getString("address");
                String date=jo.getString("rdate");
                String time=jo.getString("rtime");
                String vn=jo.getString("vendorname");
                String payment_mode=jo.getString("paymentmode");
                    // The server sends only a file name, which is appended to the sub-service
                    // avatar path to form the full image URL.
                    image = "http://www.backend-host.example/storage/app/avatars/subservice/" + image;


                HashMap<String,String> servicehistory = new HashMap<>();
                servicehistory.put(IMAGE,image);
                servicehistory.put(SUB,sub);
                servicehistory.put(STATUS,status);
                servicehistory.put(DATE,date1);
                servicehistory.put(ID,request_id);
                servicehistory.put(VENDORNAME,vn);
                servicehistory.put(CATEGORYNAME,category_name);
                // Date and time share one value on two lines, e.g. rdate "D" and rtime "T" give
                // "D\nT".
                servicehistory.put(RDATETIME,date+"\n"+time);
                servicehistory.put(TAMOUNT,amount);
                servicehistory.put(ADDRESS,add);
                servicehistory.put(PAYMENTMODE,payment_mode);
                arrayList.add(servicehistory);
                }

                return null;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return null;
    }

    /**
     * Asks for confirmation before a request is cancelled; choosing cancel leaves everything
     * unchanged.
     */
    public void dialogBoxcancel(String request_id){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to cancelled this service request");
        // The request id replaces the user id in user_id, because updateservicehistory sends
        // user_id as "id"; from here on, the field holds the request id.
        this.user_id=request_id;
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task starts only when Ok is pressed.
                new updateservicehistory().execute();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        finish();
        finish();

    }

    /**
     * Sends the cancellation for the id stored in user_id, then replaces this activity with a
     * fresh instance.
     */
    public class updateservicehistory extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared pDialog field; unlike the fetch dialog, this one can be
            // cancelled with the back key.
            pDialog = new ProgressDialog(OrderHistory.this);
            pDialog.setMessage("Processing Data. Please Wait....");
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            RequestHandler rh = new RequestHandler();
            HashMap<String, String> data = new HashMap<>();
            // By this point user_id holds the request id set in dialogBoxcancel, not the user's
            // id.
            data.put("id", user_id);
            json = rh.sendPostRequest("http://www.backend-host.example/oysappapi/UpdateServiceHistory.php", data);
            Log.d("JSON Response", json);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed before parsing, so it also goes away on a malformed response.
            if (pDialog.isShowing())
                pDialog.cancel();

            try {

                JSONObject object = new JSONObject(json);
                String success = object.getString("success");
                String msg = object.getString("message");
                // Both outcomes show the server message, so success and failure look the same to
                // the user.
                if(success.equals("0"))
                {
                    Toast.makeText(OrderHistory.this, msg, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(OrderHistory.this, msg, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The list reloads once the cancel request has completed.
            Intent intent = new Intent(getApplicationContext(),OrderHistory.class);
            startActivity(intent);
            finish();
        }
    }
}
