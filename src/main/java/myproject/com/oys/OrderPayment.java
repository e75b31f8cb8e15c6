/*
 * Booking screen for one sub-service: it shows the item passed in the launching Intent, lets the
 * user pick a saved address, a date up to ten days ahead and a two-hour time slot, and posts the
 * order to a web endpoint. onCreate reads Intent extras, saved places from SQLite and login
 * details from shared preferences, then starts the wallet lookup. The wallet task sets
 * myWalletBalance and hasBalance, which the order task later reads to choose a discount and
 * compute remBalance. The date field's TextWatcher and timeslotlist share timeslotList, its
 * adapter and sptime_flag to hide today's slots that have already begun. After a successful order,
 * dialogBox hands the order id and remaining balance to OrderBooked.
 */
package myproject.com.oys;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import myproject.com.oys.DynamicImage.CustomVolleyRequest;
import myproject.com.oys.ModelView.NetworkUtil;
import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.SqlDatabase.MySqliteOpenHelper;
import myproject.com.oys.SqlDatabase.PlaceClass;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayment extends AppCompatActivity implements TextWatcher {
    ImageView back;
    Button btn_date, booknow;
    DatePickerDialog datePickerDialog;
    EditText edtdate, edthouseno, edtcontact_number;
    Typeface lightfonts, darkfonts;
    TextView txtcontact, txtaddress, txtadd_address, txtpaymentway, txtpay, txtprice, txtsubname, txtpayment, txtcatname, txtpricetext, txttime, txtdate, spinertext, checktext, radiotext,mybalanceorder;
    NetworkImageView sub_image1;
    private ImageLoader imageLoader;
    MaterialSpinner spinneraddress;
    RadioButton radiobutton, radiocash;
    /**
     * myWalletBalance stays null until the wallet task succeeds; spaddress holds the address text
     * read when Book Now is tapped.
     */
    String contactno1, email, user_id, cash1, check1, contactno, houseno, myname, myWalletBalance, spaddress, sub_image, subnameof, date;
    String subservice_id, service_id, aa, deleteid, selected_date, inviteCodeString, current_date, time, priceof, catof, current_time, remainingWalletBalance, order_id;
    DateFormat timeformat, dateformat;
    CheckBox check;
    RequestHandler rh = new RequestHandler();
    NetworkUtil netcheck;
    String json_service;
    View view1, view;
    Spinner spintime;
    List<String> timeslotList;
    ArrayAdapter<String> adaptertimeslotlist;
    //store time slot for the spinner
    String[] items = new String[]{"8AM-10AM", "10AM-12PM", "12PM-2PM", "2PM-4PM", "4PM-6PM", "6PM-8PM"};
    //Progress Dialog
    ProgressDialog pservice_dialog;
    //Whether today's time slots have already been trimmed
    int sptime_flag = 0;
    int count=0;
    /**
     * Place names read from SQLite, each inserted at index 0, so the last row read comes first;
     * backs the address spinner.
     */
    ArrayList<String> placearrayList = new ArrayList<>();
    TextView order;
    /**
     * True only when the wallet task reads a balance outside 0 to 25; selects the 25 discount in
     * InsertServiceRequest.
     */
    boolean hasBalance=false;
    /**
     * Balance left after this order, computed in InsertServiceRequest and passed to OrderBooked as
     * a string.
     */
    int remBalance=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same d/M/yyyy shape the date picker writes, with no zero padding, so picked and current
        // dates compare as equal strings: day 5 of month 3 gives "5/3/" plus the year in both.
        dateformat = new SimpleDateFormat("d/M/yyyy");
        current_date = dateformat.format(Calendar.getInstance().getTime());

        timeformat = new SimpleDateFormat("HH");
        // Hour 00-23 captured once at creation; timeslotlist parses it, so trimming reflects when
        // the screen opened, not when a slot is chosen.
        current_time = timeformat.format(Calendar.getInstance().getTime());

        // Mutable copy, since Arrays.asList is fixed-size and timeslotlist removes entries from
        // this list.
        timeslotList = new ArrayList<>(Arrays.asList(items));

        setContentView(R.layout.activity_order_payment);

        // The adapter wraps timeslotList itself, so removals followed by notifyDataSetChanged
        // update the spinner.
        adaptertimeslotlist = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, timeslotList);


        back = findViewById(R.id.back);
        spinertext = findViewById(R.id.spinertext);
        txtpayment = findViewById(R.id.payment);
        txtsubname = findViewById(R.id.subname);
        txtprice = findViewById(R.id.price);
        txtcontact = findViewById(R.id.contact);
        txtaddress = findViewById(R.id.address);
        txtadd_address = findViewById(R.id.add_address);
        mybalanceorder=findViewById(R.id.mybalanceorder);
        //ADDRESS PART
        edtdate = findViewById(R.id.date);
        edthouseno = findViewById(R.id.houseno);
        edtcontact_number = findViewById(R.id.contact_number);
        txttime = findViewById(R.id.time);
        txtpaymentway = findViewById(R.id.paymentway);
        txtpay = findViewById(R.id.pay);
        sub_image1 = (NetworkImageView) findViewById(R.id.sub_image);
        spinneraddress = (MaterialSpinner) findViewById(R.id.spinneraddress);
        spintime = (Spinner) findViewById(R.id.spintime);
        btn_date = (Button) findViewById(R.id.btn_date);
        booknow = (Button) findViewById(R.id.book_now);


        spintime.setAdapter(adaptertimeslotlist);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //ORDER NOW
        booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(OrderPayment.this, "Sending you to the OrderBooked", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(OrderPayment.this,OrderBooked.class);
                startActivity(intent);
            }
        });

        Intent intent = getIntent();

        // Any extra the caller omitted reads as null; deleteid only decides which log line is
        // written before the same request is sent.
        priceof = intent.getStringExtra("price");
        catof = intent.getStringExtra("catagory");
        subnameof = intent.getStringExtra("subservice_name");

        sub_image = intent.getStringExtra("sub_image");
        service_id = intent.getStringExtra("service_id");
        subservice_id = intent.getStringExtra("subservice_id");

        deleteid = intent.getStringExtra("deleteid");


        //Fetch all the address from the database
        MySqliteOpenHelper handler = new MySqliteOpenHelper(this);
        SQLiteDatabase db = handler.getReadableDatabase();
        Cursor cursor;
        // Column 1 of each row is taken as the place name shown in the address spinner.
        cursor = PlaceClass.select(db, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            placearrayList.add(0,name);
                spinneraddress.setItems(placearrayList);
        }
        cursor.close();
        db.close();

        // Today is set before the TextWatcher is attached further down, so this setText does not
        // run afterTextChanged.
        edtdate.setText(current_date);


        btn_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                // Launch Date Picker Dialog
                datePickerDialog = new DatePickerDialog(OrderPayment.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                edtdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                            }
                        }, mYear, mMonth, mDay);
                // Minimum is one second before now so today stays selectable.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                // 864000000 ms is 10 × 86400000 ms, so dates up to ten days ahead can be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 864000000);

                datePickerDialog.show();

            }
        });


        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");


        //Set typefaces
        txtpayment.setTypeface(darkfonts);
        txtsubname.setTypeface(lightfonts);
        edtcontact_number.setTypeface(lightfonts);
        txtadd_address.setTypeface(darkfonts);
        txtaddress.setTypeface(darkfonts);
        spinneraddress.setTypeface(lightfonts);
        edthouseno.setTypeface(lightfonts);
        edtdate.setTypeface(lightfonts);
        txttime.setTypeface(darkfonts);
        txtpayment.setTypeface(darkfonts);

        txtpay.setTypeface(lightfonts);
        booknow.setTypeface(darkfonts);


        // Missing keys read as "Not Available", and that text is then sent as-is in the wallet and
        // order requests.
        SharedPreferences prf = getSharedPreferences("myloginapp", MODE_PRIVATE);
        user_id = prf.getString("id", "Not Available");
        email = prf.getString("email", "Not Available");
        contactno1 = prf.getString("contactno", "Not Available");

        // The listener shows R.drawable.calender while loading and the system alert icon on error;
        // setImageUrl binds the same URL to the NetworkImageView.
        imageLoader = CustomVolleyRequest.getInstance(this).getImageLoader();
        imageLoader.get(sub_image,
                ImageLoader.getImageListener(sub_image1,
                        R.drawable.calender, android.R.drawable.ic_dialog_alert));
        sub_image1.setImageUrl(sub_image, imageLoader);

        txtsubname.setText(subnameof);
        edtcontact_number.setText(contactno1);


        txtadd_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent1 =
                            new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(OrderPayment.this);
                    // Request code 1 is what onActivityResult matches; if Play services are
                    // missing or need repair the exception is caught and nothing is shown.
                    startActivityForResult(intent1, 1);
                } catch (GooglePlayServicesRepairableException
                        | GooglePlayServicesNotAvailableException e) {

                }
            }
        });


        spintime.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //Get input date
                selected_date = edtdate.getText().toString();

                // Trimming applies only while the date field holds today's date; timeslotlist
                // itself runs its removals once until sptime_flag is reset.
                if (selected_date.equals(current_date)) {
                    timeslotlist();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edtdate.addTextChangedListener(this);

        //Check network connectivity
        NetworkUtil.getConnectivityStatus(this);
        NetworkUtil.getConnectivityStatusString(this);

        //SERVICE PART
        booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactno = edtcontact_number.getText().toString();
                date = edtdate.getText().toString();
                houseno = edthouseno.getText().toString();
                // The selected slot text, which can be the no-slot message put in by timeslotlist.
                time = spintime.getSelectedItem().toString();
                view1 = spintime.getSelectedView();
                // The selected view of simple_spinner_dropdown_item is a TextView; it carries the
                // inline error for the time slot below.
                TextView errorText = (TextView) spintime.getSelectedView();

                //get the selected address
                spaddress = spinneraddress.getText().toString();
                spinneraddress.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                        spaddress = item.toString();
                    }
                });
                String firstadd = placearrayList.isEmpty() ? "" : placearrayList.get(0);

                // Checks run in order and stop at the first failure: empty contact, not exactly
                // ten digits, empty house number, address without "Jaipur", the no-slot message,
                // then no network; only if all pass is the order sent.
                if (contactno.length() == 0) {
                    edtcontact_number.requestFocus();
                    edtcontact_number.setError("FIELD CANNOT BE EMPTY");
                } else if (!contactno.matches("[0-9]{10}")) {
                    edtcontact_number.requestFocus();
                    edtcontact_number.setError("PLEASE ENTER VALID 10 DIGIT MOBILE NUMBER");
                }
                else if (houseno.length() == 0) {
                    edthouseno.requestFocus();
                    edthouseno.setError("FIELD CANNOT BE EMPTY");
                }
                else if (!(spaddress.contains("Jaipur"))) {
                    // Only spinertext is shown for a bad address; the spinner itself gets no error
                    // mark.
                    spinertext.setVisibility(View.VISIBLE);
                    spinertext.setTypeface(lightfonts);


                }else if (time.equals("There is no time slot available for today")) {
                    spinertext.setText("");
                    spinertext.setVisibility(View.GONE);
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Please Change Date");

                } else if (NetworkUtil.Datastatus.equals("Not connected to Internet")) {
                    Toast.makeText(OrderPayment.this, NetworkUtil.Datastatus,Toast.LENGTH_LONG).show();
                }else {

                    spinertext.setVisibility(View.GONE);
                    // Both branches send the same request; deleteid only changes the log line.
                    if (deleteid != null) {
                        Log.i("Marlow",  "delete id is not null");
                        Integer.parseInt(deleteid);
                        new InsertServiceRequest().execute();
                    } else {
                        Log.i("Marlow",  "delete id is null");
                        //Place order for the new requset
                        new InsertServiceRequest().execute();
                    }
                }
            }
        });

        // Runs on every creation; hasBalance starts false, so the discount applies only if this
        // result arrives before Book Now.
        new myWalletBalance().execute();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //Initialize sptime flag variable again
        sptime_flag = 0;
        //Get the changed Date
        selected_date = edtdate.getText().toString();

        //After date change select index automatically become 0
        spintime.setSelection(0);

        //Selected date is not equal to current date
        //refill the list
        if (!selected_date.equals(current_date)) {

            //After date change the list refill again
            timeslotList = new ArrayList<String>((Arrays.asList(items)));

            //set new adapter for spinner time
            adaptertimeslotlist = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, timeslotList);
            // A fresh full list and adapter, since slots trimmed for today cannot be restored in
            // place.
            spintime.setAdapter(adaptertimeslotlist);
        }
        //Change date to today again so check the time slot again
        else if (timeslotList.size() >= 6) {
            // sptime_flag was reset to 0 above, and the size check means the list was rebuilt for
            // another date, so trimming runs again.
            timeslotlist();
        }
    }

    //Check Time Slot
    public void timeslotlist() {
        // Uses the creation-time hour: with all six slots, hour 13 removes three leading entries,
        // leaving "2PM-4PM", "4PM-6PM" and "6PM-8PM"; hours before 8 remove nothing.
        int time = Integer.parseInt(current_time);
        //Remove time slots which are not available
        //Time format is in 24 hour
        if (sptime_flag == 0 && timeslotList.size() == 6) {
            if (time >= 8 && time < 10) {
                timeslotList.remove(0);
                adaptertimeslotlist.notifyDataSetChanged();
            }
            if (time >= 10 && time < 12) {
                timeslotList.remove(0);
                timeslotList.remove(0);
                adaptertimeslotlist.notifyDataSetChanged();
            }
            if (time >= 12 && time < 14) {
                timeslotList.remove(0);
                timeslotList.remove(0);
                timeslotList.remove(0);
                adaptertimeslotlist.notifyDataSetChanged();
            }
            if (time >= 14 && time < 16) {
                timeslotList.remove(0);
                timeslotList.remove(0);
                timeslotList.remove(0);
                timeslotList.remove(0);
                adaptertimeslotlist.notifyDataSetChanged();
            }
            if (time >= 16 && time < 18) {
                timeslotList.remove(0);
                timeslotList.remove(0);
                timeslotList.remove(0);
                timeslotList.remove(0);
                timeslotList.remove(0);
                adaptertimeslotlist.notifyDataSetChanged();
            }
            // From 18:00 no slot is left; the single message is what the Book Now check
            // recognises.
            if (time >= 18) {
                timeslotList.clear();
                timeslotList.add("There is no time slot available for today");
                adaptertimeslotlist.notifyDataSetChanged();
            }
        }
        // Set even when nothing was removed, so later selections on today do nothing until
        // afterTextChanged resets it.
        if (sptime_flag == 0)
            sptime_flag = 1;
    }


    //Service request AsyncTask

    class InsertServiceRequest extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in an activity field so onPostExecute can close it; not cancelable, so the user
            // waits for the response.
            pservice_dialog = new ProgressDialog(OrderPayment.this);
            pservice_dialog.setMessage("Registering your request.Please Wait for a while....");
            pservice_dialog.setCancelable(false);
            pservice_dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //creating request handler object
            RequestHandler requestHandler = new RequestHandler();

            HashMap<String, String> services_values = new HashMap<>();

            services_values.put("user_id", user_id);
            services_values.put("contactno", contactno);
            services_values.put("email", email);
            services_values.put("service_id", service_id);
            services_values.put("subservices_id", subservice_id);
            // category carries the sub-service name, and price carries the payment method text
            // rather than the priceof amount.
            services_values.put("category", subnameof);
            services_values.put("price", "Cash on Delivery");
            // House number and address are joined with no separator: "12" and "Main Rd, Jaipur"
            // become "12Main Rd, Jaipur".
            services_values.put("service_address", houseno+spaddress);
            services_values.put("date", date);
            services_values.put("time", time);

            // Discount follows hasBalance: balance 40 gives discount 25 and remBalance 15; balance
            // 20 gives discount 0 and remBalance 20; if the wallet never loaded, remBalance is 0.
            if(hasBalance==false){
                services_values.put("discount","0");
                remBalance=myWalletBalance==null ? 0 : Integer.parseInt(myWalletBalance);
            }
            else{
                services_values.put("discount","25");
                remBalance=Integer.parseInt(myWalletBalance)-25;
            }

            // Blocking POST on the background thread; the raw body is kept in json_service for
            // onPostExecute.
            json_service = requestHandler.sendPostRequest("https://www.service-app.example/appapi/orderservicerequest.php", services_values);
            Log.d("JSON Response", json_service);
            Log.i("Marlow","RESPONSE IS "+json_service);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pservice_dialog.isShowing()) {
                pservice_dialog.cancel();
            }
            try {
                //Json response get
                JSONObject obj = new JSONObject(json_service);
                String success = obj.getString("success");
                String message = obj.getString("message");
                 order_id = obj.getString("id");

                // Only "0" counts as failure; any other success value opens the confirmation
                // dialog.
                if (success.equals("0")) {
                    Toast.makeText(OrderPayment.this, message, Toast.LENGTH_LONG).show();
                } else {
                    dialogBox();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirmation dialog whose only button opens OrderBooked with the order id, image URL and
     * remaining balance, then closes this screen.
     */
    public void dialogBox() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setMessage("Request has been Received by us.We have sent you the Confirmation Email and SMS.Our team will connect you soon.Thanks ");
        dlgAlert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(getApplicationContext(), OrderBooked.class);
                        intent.putExtra("order_id",order_id );
                        intent.putExtra("sub_image", sub_image);
                        intent.putExtra("remBalance",String.valueOf(remBalance));
                        startActivity(intent);
                        finish();
                        finish();
                    }
                });
        AlertDialog alert = dlgAlert.create();
        // Touches outside the dialog do not close it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Handles the place picker started with request code 1, passing its coordinates, name and
     * address to SearchLocation; the place is not added to the address list here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.e("Tag", "Place: " + place.getAddress() + place.getPhoneNumber()+ place.getLatLng().latitude);

                Intent intent = new Intent(OrderPayment.this,SearchLocation.class);
                intent.putExtra("latitude", place.getLatLng().latitude);
                intent.putExtra("longitute", place.getLatLng().longitude);
                intent.putExtra("name",place.getName());
                intent.putExtra("address",place.getAddress());
                startActivity(intent);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // On error only the status message is logged; the user sees nothing.
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("Tag", String.valueOf(status.getStatusMessage()));

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        finish();
        finish();
    }
    /**
     * Looks up the wallet for the saved contact number and sets inviteCodeString, myWalletBalance,
     * myname and hasBalance for InsertServiceRequest to read later.
     */
    public class myWalletBalance extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;
        String json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(OrderPayment.this);
            pDialog.setMessage("Fetching Your Information please wait for a while...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //creating request handler object
            RequestHandler requestHandler = new RequestHandler();

            //creating request parameters
            HashMap<String, String> params = new HashMap<>();
            // contactno1 comes from shared preferences, not from the editable contact field.
            params.put("contact", contactno1);

            //returing the response
            json = requestHandler.sendPostRequest("https://www.service-app.example/appapi/MyWallet.php", params);
            Log.d("JSON Response", json);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pDialog.isShowing()) {
                pDialog.cancel();
            }
            try {
                //Json response get
                JSONObject obj = new JSONObject(json);
                String success = obj.getString("success");
                String message = obj.getString("message");
                if (success.equals("0")) {
                    Toast.makeText(OrderPayment.this, message, Toast.LENGTH_LONG).show();
                } else {
                    inviteCodeString = obj.getString("mycode");
                    myWalletBalance = obj.getString("mybalance");
                    myname = obj.getString("myname");
                    // A balance from 0 to 25 inclusive counts as low and gives no discount; any
                    // other value, such as 30, sets hasBalance.
                    if(Integer.parseInt(myWalletBalance) >= 0 && Integer.parseInt(myWalletBalance)<= 25){
                        hasBalance=false;
                        mybalanceorder.setText("Your balance is low " +myWalletBalance);

                    }else {
                        hasBalance=true;
                        mybalanceorder.setText(myWalletBalance + " INR");
                    }
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
