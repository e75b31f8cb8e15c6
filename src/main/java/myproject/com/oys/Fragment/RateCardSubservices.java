/*
 * Shows the rate card of one subservice as a column of cards, with a book-now button. onCreateView
 * reads the service and subservice ids, name and image from the host activity, reads the login
 * flag, wires the button and then starts getJSONSubservices. Its AsyncTask posts the two ids off
 * the UI thread. Back on the UI thread it stores the reply in JSON_STRING and calls
 * showSubServices, which builds one card per rate entry inside the ratecard layout. service_id and
 * subservice_id must be set before the task starts, since doInBackground reads those fields.
 */
package myproject.com.oys.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.MyProfile.Contact;
import myproject.com.oys.OrderPayment;
import myproject.com.oys.R;
import myproject.com.oys.ViewMoreSubservices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateCardSubservices extends Fragment {

    View view;
    Button booknow;
    LinearLayout ratecard;
    CardView[] cardView_subservices;
    RelativeLayout viewratecard[];

    TextView tvcategory[],tvicon[], tvprice[];
    Typeface lightfonts,darkfonts;

    //JSON String
    private String JSON_STRING;
    JSONObject jo,jsonObject = null;

    String ratecard_id,services_id, category_name,subservices_id,price;
    String service_id,subservice_id,subservice_name;
    int i,j;

    private boolean loggedIn = false;
    ViewMoreSubservices services;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_rate_card_subservices, container, false);

        booknow = (Button)view.findViewById(R.id.book_now);
        ratecard = (LinearLayout)view.findViewById(R.id.ratecard);

        // The host activity must be a ViewMoreSubservices, or this cast throws ClassCastException.
        // The ids and name read from it are kept in fields for the click handler and the request.
        services = (ViewMoreSubservices) getActivity();
        subservice_id = services.subservice_id();
        subservice_name = services.subservice_name1();
        services.subservice_desc();
        final String subservice_image = services.subservice_image();
        service_id = services.service_id();

        lightfonts = Typeface.createFromAsset(getContext().getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getContext().getAssets(), "Darkroboto2.ttf");
        booknow.setTypeface(darkfonts);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Read once per view creation, so the click handler sees the login state as it was when
        // this view was built; an absent key counts as logged out.
        loggedIn = sharedPreferences.getBoolean("loggedin", false);
        booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in opens OrderPayment with this subservice's ids, name and image;
                // otherwise Contact is opened.
                if(loggedIn)
                {
                    Intent intent = new Intent(getContext(), OrderPayment.class);
                    intent.putExtra("service_id",service_id);
                    intent.putExtra("subservice_id",subservice_id);
                    intent.putExtra("subservice_name",subservice_name);
                    intent.putExtra("sub_image",subservice_image);

                    startActivity(intent);
                }
                else {

                    Intent intent = new Intent(getContext(),Contact.class);
                    startActivity(intent);
                }
            }
        });

        getJSONSubservices();
        return view;
    }
    /**
     * Parses the rate card reply and appends one card per entry to the ratecard layout. Cards are
     * only added, never cleared, so this relies on the layout that onCreateView inflates fresh
     * before every request.
     */
    private Bitmap showSubServices(){


        try {
            jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("ratecard");

            // Each array is sized to the entry count, so index i of every array holds the views
            // for entry i; an empty array yields no cards.
            cardView_subservices = new CardView[result.length()];
            LinearLayout.LayoutParams lp_cardView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // One LayoutParams object is shared by every card, so all cards get full width and the
            // same 20-pixel margins.
            lp_cardView.setMargins(20,20,20,20);

            viewratecard = new RelativeLayout[result.length()];
            RelativeLayout.LayoutParams lp_viewratecard = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_viewratecard.setMargins(10,10,10,10);



            tvcategory = new TextView[result.length()];
            tvprice = new TextView[result.length()];
            tvicon = new TextView[result.length()];


            for(i=0;i<result.length();i++){
                jo = result.getJSONObject(i);

                // Every key read here must exist. getString throws JSONException on a missing one,
                // which stops the loop and keeps only the cards added so far.
                ratecard_id = jo.getString("id");
                services_id = jo.getString("service_id");
                subservices_id = jo.getString("subservice_id");
                category_name = jo.getString("categoryname");
                price = jo.getString("price");

                //Card View
                cardView_subservices[i] = new CardView(getContext());
                cardView_subservices[i].setLayoutParams(lp_cardView);
                cardView_subservices[i].setRadius(9);
                cardView_subservices[i].setMaxCardElevation(15);
                cardView_subservices[i].setCardElevation(9);



                //Relative Layout
                viewratecard[i] = new RelativeLayout(getContext());
                viewratecard[i].setPadding(10,25,10,25);
                viewratecard[i].setGravity(Gravity.CENTER_HORIZONTAL);
                viewratecard[i].setLayoutParams(lp_viewratecard);

                 tvcategory[i] = new TextView(getContext());
                // Fixed width of 480 pixels for the category text leaves the rest of the row for
                // the price.
                tvcategory[i].setWidth(480);
                tvcategory[i].setTypeface(lightfonts);
                tvcategory[i].setTextSize(17);
                tvcategory[i].setText(category_name);
                viewratecard[i].addView(tvcategory[i]);

                tvprice[i] = new TextView(getContext());
                tvprice[i].setTextColor(Color.rgb(92,174,63));
                RelativeLayout.LayoutParams lp_price = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Pins the price to the right edge of the row, opposite the category text, which
                // sits at the left by default.
                lp_price.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                tvprice[i].setLayoutParams(lp_price);
                tvprice[i].setTextSize(17);
                // Prefixes the rupee sign, so a price of "499" shows as ₹499; the price string is
                // shown as sent, without being parsed as a number.
                tvprice[i].setText("\u20B9"+price);
                viewratecard[i].addView(tvprice[i]);

               // The row goes into its card and then the card into the column, so cards appear in
               // reply order.
               cardView_subservices[i].addView(viewratecard[i]);
               ratecard.addView(cardView_subservices[i]);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    private void getJSONSubservices(){
        class GetJSONSubservices extends AsyncTask<Void,Void,String> {

            ProgressDialog loading;
            Activity activity = getActivity();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(getContext(), "Processing", "Please wait",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The screen was left or rotated: its window is gone; a page that was only removed
                // still closes its dialog but builds no views.
                if (activity.isDestroyed())
                    return;
                // Closed before isAdded is checked, so a removed page does not leave the dialog on
                // screen.
                loading.dismiss();
                if (!isAdded())
                    return;
                JSON_STRING =s;
                showSubServices();
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                // Both form fields come from the ids set in onCreateView before this task was
                // started.
                HashMap<String,String> data = new HashMap<>();
                data.put("service_id", service_id);
                data.put("subservice_id",subservice_id);
                String s = rh.sendPostRequest("https://www.booking-portal.example/appapi/GetRateCard.php",data);
                return s;
            }
        }
        GetJSONSubservices gj = new GetJSONSubservices();
        gj.execute();
    }


}
