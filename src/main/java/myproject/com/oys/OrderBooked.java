/*
 * Shows the confirmation screen after an order is placed and reports the remaining wallet balance
 * to the server. onCreate reads the signed-in user id from the "myloginapp" preferences, and takes
 * the order id, sub-service image URL and remaining balance from the launching intent's extras. It
 * fills in the views, wires the back and track buttons, then starts remainingWalletBalance. That
 * task posts the user id and balance and toasts the server's message. The task reads the user_id
 * and remBalance fields set in onCreate, so it must be started after them.
 */
package myproject.com.oys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;

import myproject.com.oys.DynamicImage.CustomVolleyRequest;
import myproject.com.oys.ModelView.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBooked extends AppCompatActivity {
    ImageView back;
    TextView order,order_booked,placed,ordered,orderno,thank;
    Button track;
    NetworkImageView sub_image;
    /**
     * All four are set in onCreate before the background task starts; the task reads user_id and
     * remBalance.
     */
    String order_id,user_id,sub_image1,remBalance;
    ImageLoader imgLoader;
    Typeface lightfonts,darkfonts;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_booked);



        back=(ImageView)findViewById(R.id.back);
        track=(Button)findViewById(R.id.track);
        sub_image=(NetworkImageView)findViewById(R.id.sub_image);
        order_booked=(TextView)findViewById(R.id.order_booked);

        thank=(TextView)findViewById(R.id.thank);
        order=(TextView)findViewById(R.id.order);
        placed=(TextView)findViewById(R.id.placed);
        ordered=(TextView)findViewById(R.id.ordered);
        orderno=(TextView)findViewById(R.id.orderno);


        SharedPreferences sharedPreferences = getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // If no id was stored, the literal "Not Available" is sent to the server as the id.
        user_id= sharedPreferences.getString("id","Not Available");



        // The launching intent must carry extras with the keys order_id, sub_image and remBalance;
        // each missing key gives a null value.
        order_id=getIntent().getExtras().getString("order_id");
        sub_image1=getIntent().getExtras().getString("sub_image");
        remBalance=getIntent().getExtras().getString("remBalance");

        imgLoader = CustomVolleyRequest.getInstance(this).getImageLoader();

        // While the request runs, the view shows the calender drawable, and it shows the system
        // alert icon if the load fails.
        imgLoader.get(sub_image1,
                ImageLoader.getImageListener(sub_image,
                        R.drawable.calender, android.R.drawable
                                .ic_dialog_alert));


        // Binding the URL to the NetworkImageView as well lets the view manage its own request
        // through the same shared loader.
        sub_image.setImageUrl(sub_image1, imgLoader);

        orderno.setText(order_id);

        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts= Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
        track.setTypeface(darkfonts);
        order_booked.setTypeface(darkfonts);
        thank.setTypeface(darkfonts);
        placed.setTypeface(darkfonts);
        ordered.setTypeface(darkfonts);
        orderno.setTypeface(lightfonts);
        order.setTypeface(lightfonts);

        // Going back starts Home with the current task cleared, so this screen cannot be reached
        // again with the back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderBooked.this,Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                finish();
            }
        });

        // Opens the order list without finishing this screen.
        track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OrderBooked.this,OrderHistory.class);
                startActivity(intent);
            }
        });

        // Shows the user id and the balance before the server call, so the values about to be sent
        // can be seen.
        Toast.makeText(this,user_id+" "+remBalance,Toast.LENGTH_SHORT).show();
        new remainingWalletBalance().execute();

    }

    /**
     * The hardware back key is ignored here; leaving is only possible through the back image or
     * the track button.
     */
    @Override
    public void onBackPressed()
    {

    }


    /**
     * Posts the user id and remaining balance to the wallet endpoint, while a non-cancelable
     * progress dialog blocks the screen.
     */
    public class remainingWalletBalance extends AsyncTask<Void,Void,Void>
    {
        String json;
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(OrderBooked.this);
            pDialog.setMessage("Fetching Your Information please wait for a while...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The form carries two fields, "id" and "balance", taken from the activity's fields on
            // the worker thread.
            RequestHandler rh = new RequestHandler();
            HashMap<String, String> data = new HashMap<>();
            data.put("id", user_id);
            data.put("balance",remBalance);
            json = rh.sendPostRequest("https://www.backend-host.example/oysappapi/mywallet2.php", data);
            Log.d("JSON Response",json);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed before parsing, so it also goes away when the response is not
            // valid JSON.
            if (pDialog.isShowing())
                pDialog.cancel();
            try {
                // The response must hold string fields "success" and "message"; if either is
                // missing, JSONException skips every toast below.
                JSONObject object = new JSONObject(json);
                String success = object.getString("success");
                String msg = object.getString("message");
                // Both branches show the server message, so a failure ("0") and a success look the
                // same to the user.
                if(success.equals("0"))
                {
                    Toast.makeText(OrderBooked.this, msg, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(OrderBooked.this, msg, Toast.LENGTH_LONG).show();
                }
                // Shows the balance that was sent once more, after the server message.
                Toast.makeText(OrderBooked.this,""+remBalance,Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
