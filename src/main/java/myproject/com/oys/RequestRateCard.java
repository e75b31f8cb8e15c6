/*
 * Shows the rate card for one subservice and lets the user tick rows into a cart before checkout.
 * onCreate reads the service and subservice ids from the launching intent, wires the checkout and
 * back buttons, then starts a background POST whose reply is stored in JSON_STRING and handed to
 * showSubServices on the UI thread. showSubServices builds one card per entry, with a category
 * name, rupee sign, price and checkbox, using one of two width layouts. Each checkbox listener
 * updates shared counters, the selected-name list and the footer texts, and the checkout button
 * forwards the footer's last price and category text to OrderPayment.
 */
package myproject.com.oys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import myproject.com.oys.ModelView.RequestHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestRateCard extends AppCompatActivity {

    ImageView back;
    private String JSON_STRING;
    /**
     * Parallel arrays sized to the number of rate card entries and indexed by row, so tvprice[k],
     * tvcategory[k] and checkBoxes[k] all belong to the k-th card; showSubServices reallocates
     * them each time it runs.
     */
    LinearLayout[] viewratecard;
    CardView[] cardView_subservices;
    LinearLayout ratecard,cartlayout;
    JSONObject jo;
    TextView[] tvcategory;
    TextView[] tvprice;
    TextView[] tvicon;
    /**
     * i is the row counter of the card-building loops; the checkbox listeners declare their own
     * local i, so clicks never change this field.
     */
    int i,j;
  JSONObject jsonObject=null;
    TextView rate,ratetext,counttext,catagorytext,carticon;
    RelativeLayout footer;
    CheckBox [] checkBoxes;
    /**
     * checkedItem counts ticked rows, totalPrice is the running total and rowPrice is the price
     * last read from a row. All three persist across clicks and are reset only when the count
     * returns to zero.
     */
    int checkedItem=0,totalPrice=0,rowPrice;
    Typeface lightfonts,darkfonts;

    /**
     * Names of ticked rows in tick order; its toString gives the bracketed text shown in the
     * footer, e.g. [Tap, Fan].
     */
    ArrayList catagory = new ArrayList();
    String catcon;
    android.util.DisplayMetrics displayMetrics;
    int deviceWidth;
  TextView iconcart;
  String pricetext,catname;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_request_rate_card);

    displayMetrics = new android.util.DisplayMetrics();
    WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(displayMetrics);
    // Pixel width of the default display; showSubServices compares it with 1080 to pick the row
    // layout.
    deviceWidth = displayMetrics.widthPixels;

    Toast.makeText(RequestRateCard.this,"devicewidth"+deviceWidth,Toast.LENGTH_LONG).show();

    back=(ImageView)findViewById(R.id.back);
    // getExtras() is dereferenced directly, so the intent that starts this screen must carry
    // extras; service_id and subservice_id are later posted with the rate card request.
    service_id = getIntent().getExtras().getString("service_id");
    subservice_id=getIntent().getExtras().getString("subservice_id");
    subservice_name=getIntent().getExtras().getString("subservice_name");

    service_image=getIntent().getExtras().getString("image");
    Toast.makeText(getApplicationContext(),service_image,Toast.LENGTH_LONG).show();
    rate=(TextView)findViewById(R.id.rate);
    cartlayout=(LinearLayout)findViewById(R.id.cartlayout);



    ratetext=(TextView)findViewById(R.id.ratetext);
    iconcart=(TextView)findViewById(R.id.carticon);
    footer=(RelativeLayout)findViewById(R.id.footer);
    ratecard=(LinearLayout) findViewById(R.id.ratecard);

    counttext=(TextView)findViewById(R.id.cartcount);
    catagorytext=(TextView)findViewById(R.id.category);

    carticon=(TextView)findViewById(R.id.carticon);
    lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
    darkfonts =  Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
    rate.setTypeface(darkfonts);
    Button checkoutbutton=(Button)findViewById(R.id.checkoutbutton);
    checkoutbutton.setTypeface(darkfonts);
    // Until a checkbox has been clicked, pricetext and catname are still null, so those extras go
    // out as null.
    checkoutbutton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

          Intent checkout =new Intent(RequestRateCard.this,OrderPayment.class);
          checkout.putExtra("service_id", service_id);
          checkout.putExtra("subservice_id",subservice_id);
          // The string received under the key "image" is forwarded under the key "sub_image".
          checkout.putExtra("sub_image",service_image);
          checkout.putExtra("price",pricetext);
          checkout.putExtra("catagory",catname);
          checkout.putExtra("subservice_name",subservice_name);

          startActivity(checkout);
      }
    });

    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          onBackPressed();
      }
    });
    // Only starts the request; the cards are added later, when the task's onPostExecute runs.
    getJSONSubservices();

  }
    /**
     * Builds one card per "ratecard" entry: widths below 1080 px get the narrow rows, wider ones
     * the wide rows. The method always returns null.
     */
    private Bitmap showSubServices() {
            try {

                // The two branches test opposite conditions on deviceWidth, so exactly one runs;
                // e.g. a 720 px screen takes this one with a 500 px name column, a 1080 px screen
                // the later one with 780 px.
                if (deviceWidth < 1080) {

                // Throws JSONException if the reply is not an object with a "ratecard" array; the
                // catch at the end only prints the trace, so no cards appear.
                jsonObject = new JSONObject(JSON_STRING);
                JSONArray jsonArray = jsonObject.getJSONArray("ratecard");
                  cardView_subservices = new CardView[jsonArray.length()];
                  LinearLayout.LayoutParams mLayoutParamsrelative = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                  mLayoutParamsrelative.setMargins(20, 20, 20, 20);
                  viewratecard = new LinearLayout[jsonArray.length()];
                  RelativeLayout.LayoutParams mLayoutParamscardview = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                  mLayoutParamscardview.setMargins(10, 100, 10, 100);

                  tvcategory = new TextView[jsonArray.length()];
                  tvprice = new TextView[jsonArray.length()];
                  tvicon = new TextView[jsonArray.length()];
                  checkBoxes = new CheckBox[jsonArray.length()];

                  for (i = 0; i < jsonArray.length(); i++) {
                    jo = jsonArray.getJSONObject(i);
                    // These per-row fields are overwritten on every pass, so after the loop they
                    // hold the last entry's values.
                    ratecard_id = jo.getString("id");

                    services_id = jo.getString("service_id");
                    subservices_id = jo.getString("subservice_id");

                    category_name = jo.getString("categoryname");
                    price = jo.getString("price");


                    // Each card wraps a horizontal row of name, rupee sign, price and checkbox,
                    // added in that order; ratecard receives the cards in JSON order.
                    cardView_subservices[i] = new android.support.v7.widget.CardView(RequestRateCard.this);
                    cardView_subservices[i].setLayoutParams(mLayoutParamsrelative);
                    cardView_subservices[i].setRadius(9);
                    cardView_subservices[i].setMaxCardElevation(15);
                    cardView_subservices[i].setCardElevation(9);
                    viewratecard[i] = new LinearLayout(RequestRateCard.this);
                    viewratecard[i].setPadding(10, 25, 10, 25);
                    viewratecard[i].setWeightSum(3);
                    viewratecard[i].setGravity(Gravity.CENTER_HORIZONTAL);
                    viewratecard[i].setOrientation(LinearLayout.HORIZONTAL);
                    viewratecard[i].setLayoutParams(mLayoutParamscardview);
                    tvcategory[i] = new TextView(RequestRateCard.this);
                    // Fixed 500 px width for the name, which places the sign, price and checkbox
                    // to its right.
                    tvcategory[i].setWidth(500);
                    tvcategory[i].setTypeface(lightfonts);
                    tvcategory[i].setTextSize(17);

                    tvcategory[i].setText(category_name);
                    viewratecard[i].addView(tvcategory[i]);

                    tvicon[i] = new TextView(RequestRateCard.this);
                    tvicon[i].setPadding(0, 0, 0, 0);
                    tvicon[i].setTextColor(Color.rgb(92, 174, 63));
                    tvicon[i].setTextSize(17);
                    tvicon[i].setText("₹");
                    viewratecard[i].addView(tvicon[i]);
                    tvprice[i] = new TextView(RequestRateCard.this);
                    tvprice[i].setTextColor(Color.rgb(92, 174, 63));
                    tvprice[i].setTextSize(17);
                    tvprice[i].setText(price);
                    viewratecard[i].addView(tvprice[i]);


                    checkBoxes[i] = new CheckBox(RequestRateCard.this);
                    // Replaces the zero padding set when the sign was created, giving the rupee
                    // sign a 10 px left inset.
                    tvicon[i].setPadding(10, 0, 0, 0);
                    viewratecard[i].addView(checkBoxes[i]);

                    cardView_subservices[i].addView(viewratecard[i]);
                    ratecard.addView(cardView_subservices[i]);
                    // Counted after addView, so with ratecard holding only these cards it equals i
                    // + 1; for the third card, i = 2 and childCount is 3. Each listener captures
                    // its own copy.
                    int childCount = ratecard.getChildCount();

                    // All listeners share checkedItem, totalPrice, rowPrice, catcon and the
                    // catagory list, so the footer reflects every ticked card together.
                    checkBoxes[i].setOnClickListener(new View.OnClickListener() {
                      public void onClick(View v) {
                        boolean checked = ((CheckBox) v).isChecked();
                        String counttext1;
                        // Ticking raises the count, shows the footer, then adds this row's name to
                        // the list and its price to the total.
                        if (checked) {
                          checkedItem++;
                          footer.setVisibility(View.VISIBLE);
                          counttext1 = String.valueOf(checkedItem);
                          counttext.setText(counttext1);
                          // childCount was taken right after this card was added, so the loop ends on this card
                          for (int i = 0; i < childCount; i++) {
                            String readProduct = tvprice[i].getText().toString();
                            ratetext.setText(readProduct);
                            // The price is parsed back from ratetext, so each price must be a
                            // plain integer string such as 499; parseInt throws
                            // NumberFormatException on anything else, such as 499.50.
                            rowPrice = Integer.parseInt(ratetext.getText().toString());
                            String titlecontent = tvcategory[i].getText().toString();
                            catagorytext.setText(titlecontent);

                            catcon=catagorytext.getText().toString();

                          }
                          catagory.add(catcon);
                          catagorytext.setText(catagory.toString());
                          // Worked example: ticking rows priced 300 and then 450 gives totalPrice
                          // 300, then 750, and ratetext shows 750.
                          totalPrice += rowPrice;
                          String show = String.valueOf(totalPrice);
                          ratetext.setText(show);
                        } else {
                          checkedItem--;
                          // Unticking the last item resets the total to 0, empties the list and
                          // hides the footer; the footer texts are not rewritten in this branch.
                          if (checkedItem == 0) {
                            totalPrice -= totalPrice;
                            catagory.clear();
                            footer.setVisibility(View.GONE);

                          } else {
                            ratetext.setText("");
                            footer.setVisibility(View.VISIBLE);
                            counttext1 = String.valueOf(checkedItem);
                            counttext.setText(counttext1);
                            // Reading again up to childCount leaves rowPrice and catcon holding
                            // this row's price and name, which are then subtracted and removed.
                            for (int i = 0; i < childCount; i++) {
                              String readProduct = tvprice[i].getText().toString();
                              ratetext.setText(readProduct);
                              rowPrice = Integer.parseInt(ratetext.getText().toString());
                              String titlecontent = tvcategory[i].getText().toString();
                              catagorytext.setText(titlecontent);

                              catcon=catagorytext.getText().toString();


                            }
                              // ArrayList.remove(Object) drops only the first equal name, so with
                              // two ticked rows named alike one entry remains.
                              catagory.remove(catcon);
                              catagorytext.setText(catagory.toString());
                              // Continuing the example, unticking the 450 row while the 300 row
                              // stays ticked leaves totalPrice at 300.
                              totalPrice -= rowPrice;
                              String show = String.valueOf(totalPrice);
                              ratetext.setText(show);

                          }

                        }

                          // In the reset branch the footer views keep their earlier text, so these
                          // fields pick up that text.
                          pricetext=ratetext.getText().toString();
                          catname=catagorytext.getText().toString();

                      }
                    });

                }
                }







                // Same construction for screens at least 1080 px wide; only the row's left padding
                // (18) and the name width (780) differ.
                if (deviceWidth >= 1080) {

                    jsonObject = new JSONObject(JSON_STRING);
                    JSONArray jsonArray = jsonObject.getJSONArray("ratecard");
                    cardView_subservices = new CardView[jsonArray.length()];
                    LinearLayout.LayoutParams mLayoutParamsrelative = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParamsrelative.setMargins(20, 20, 20, 20);
                    viewratecard = new LinearLayout[jsonArray.length()];
                    RelativeLayout.LayoutParams mLayoutParamscardview = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParamscardview.setMargins(10, 100, 10, 100);

                    tvcategory = new TextView[jsonArray.length()];
                    tvprice = new TextView[jsonArray.length()];
                    tvicon = new TextView[jsonArray.length()];
                    checkBoxes = new CheckBox[jsonArray.length()];

                    for (i = 0; i < jsonArray.length(); i++) {
                        jo = jsonArray.getJSONObject(i);
                        ratecard_id = jo.getString("id");
                        services_id = jo.getString("service_id");
                        subservices_id = jo.getString("subservice_id");
                        category_name = jo.getString("categoryname");
                        price = jo.getString("price");



                        cardView_subservices[i] = new android.support.v7.widget.CardView(RequestRateCard.this);
                        cardView_subservices[i].setLayoutParams(mLayoutParamsrelative);
                        cardView_subservices[i].setRadius(9);
                        cardView_subservices[i].setMaxCardElevation(15);
                        cardView_subservices[i].setCardElevation(9);
                        viewratecard[i] = new LinearLayout(RequestRateCard.this);
                        viewratecard[i].setPadding(18, 25, 10, 25);
                        viewratecard[i].setWeightSum(3);
                        viewratecard[i].setGravity(Gravity.CENTER_HORIZONTAL);
                        viewratecard[i].setOrientation(LinearLayout.HORIZONTAL);
                        viewratecard[i].setLayoutParams(mLayoutParamscardview);
                        tvcategory[i] = new TextView(RequestRateCard.this);
                        tvcategory[i].setWidth(780);
                        tvcategory[i].setTypeface(lightfonts);
                        tvcategory[i].setTextSize(17);

                        tvcategory[i].setText(category_name);
                        viewratecard[i].addView(tvcategory[i]);

                        tvicon[i] = new TextView(RequestRateCard.this);
                        tvicon[i].setPadding(0, 0, 0, 0);
                        tvicon[i].setTextColor(Color.rgb(92, 174, 63));
                        tvicon[i].setTextSize(17);
                        tvicon[i].setText("₹");
                        viewratecard[i].addView(tvicon[i]);
                        tvprice[i] = new TextView(RequestRateCard.this);
                        tvprice[i].setTextColor(Color.rgb(92, 174, 63));
                        tvprice[i].setTextSize(17);
                        tvprice[i].setText(price);
                        viewratecard[i].addView(tvprice[i]);


                        checkBoxes[i] = new CheckBox(RequestRateCard.this);
                        tvicon[i].setPadding(10, 0, 0, 0);
                        viewratecard[i].addView(checkBoxes[i]);

                        cardView_subservices[i].addView(viewratecard[i]);
                        ratecard.addView(cardView_subservices[i]);
                        // As above, this equals i + 1 when ratecard holds only these cards.
                        int childCount = ratecard.getChildCount();

                        checkBoxes[i].setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                boolean checked = ((CheckBox) v).isChecked();
                                String counttext1;
                                if (checked) {
                                    checkedItem++;
                                    footer.setVisibility(View.VISIBLE);
                                    counttext1 = String.valueOf(checkedItem);
                                    counttext.setText(counttext1);
                                    // childCount was taken right after this card was added, so the loop ends on this card
                                    for (int i = 0; i < childCount; i++) {
                                        String readProduct = tvprice[i].getText().toString();
                                        ratetext.setText(readProduct);
                                        rowPrice = Integer.parseInt(ratetext.getText().toString());
                                        String titlecontent = tvcategory[i].getText().toString();
                                        catagorytext.setText(titlecontent);

                                        catcon=catagorytext.getText().toString();




                                    }
                                    catagory.add(catcon);
                                    catagorytext.setText(catagory.toString());
                                    totalPrice += rowPrice;
                                    String show = String.valueOf(totalPrice);
                                    ratetext.setText(show);
                                } else {
                                    // Unticking mirrors the narrow layout: reaching zero resets
                                    // everything, otherwise this row's price and name are re-read
                                    // and taken off.
                                    checkedItem--;
                                    if (checkedItem == 0) {
                                        totalPrice -= totalPrice;
                                        catagory.clear();
                                        footer.setVisibility(View.GONE);

                                    } else {
                                        ratetext.setText("");
                                        footer.setVisibility(View.VISIBLE);
                                        counttext1 = String.valueOf(checkedItem);
                                        counttext.setText(counttext1);
                                        // Same re-read as on ticking, so rowPrice and catcon end
                                        // on this card's row before the subtraction.
                                        for (int i = 0; i < childCount; i++) {
                                            String readProduct = tvprice[i].getText().toString();
                                            ratetext.setText(readProduct);
                                            rowPrice = Integer.parseInt(ratetext.getText().toString());
                                            String titlecontent = tvcategory[i].getText().toString();
                                            catagorytext.setText(titlecontent);

                                            catcon=catagorytext.getText().toString();


                                        }
                                        catagory.remove(catcon);
                                        catagorytext.setText(catagory.toString());
                                        totalPrice -= rowPrice;
                                        String show = String.valueOf(totalPrice);
                                        ratetext.setText(show);

                                    }

                                }

                                // The values sent to checkout are taken from the footer views
                                // rather than from totalPrice or the list.
                                pricetext=ratetext.getText().toString();
                                catname=catagorytext.getText().toString();

                            }
                        });

                    }
                }




            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }
    private void getJSONSubservices(){
        // onPreExecute and onPostExecute run on the UI thread around doInBackground, which makes
        // the network call off it. onPostExecute must set JSON_STRING before calling
        // showSubServices, which parses that field.
        class GetJSONSubservices extends AsyncTask<Void,Void,String>{

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Not cancelable, so the dialog covers the screen until the reply arrives and it
                // is dismissed.
                loading = ProgressDialog.show(RequestRateCard.this, "Processing","Please wait",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                JSON_STRING = s;

                showSubServices();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Posts service_id and subservice_id through RequestHandler; whatever string
                // sendPostRequest returns becomes the argument of onPostExecute.
                RequestHandler rh = new RequestHandler();


                HashMap<String, String> data = new HashMap<String, String>();
                data.put("service_id",service_id);
                data.put("subservice_id",subservice_id);
                String result = rh.sendPostRequest("https://www.services.example/appapi/GetRateCard.php", data);

                return result;
            }
        }
        // A new task object is made on each call, since an AsyncTask instance can be executed only
        // once.
        GetJSONSubservices gj = new GetJSONSubservices();
        gj.execute();
    }



    /**
     * Shared by onCreate, the task and the click listeners; service_id, subservice_id,
     * subservice_name and service_image come from the intent, the rest are rewritten for each rate
     * card row.
     */
    String service_image;
    String service_id;
    String subservice_id;
    String subservices_id;
    String category_name;
    String services_id;
    String price;
    String ratecard_id;
    String subservice_name;

    @Override
  public void onBackPressed() {

    super.onBackPressed();

    finish();finish();finish();
  }
}
