/*
 * Splash activity that decides where the app starts while it connects to Google Play location
 * services. Unless NetworkUtil reports a status string, it waits four seconds, reads the installed
 * version name and fetches the latest version from the server. GetJSON then branches on the
 * result. If the server version is newer, it clears the "myloginapp" preferences and shows a
 * non-cancelable update dialog. Otherwise, if saved address rows exist, it opens Home; if none
 * exist, it saves a default address and opens Home when no location is known, or opens
 * GoogleMapAddress with the current coordinates. In parallel, location flows from connect through
 * onConnected and checkPermissions to getMyLocation, which fills mylocation, the value GetJSON
 * reads.
 */
package myproject.com.oys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;

import myproject.com.oys.DialogBox.UpdateDialogBox;
import myproject.com.oys.ModelView.NetworkUtil;
import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.MyProfile.AddressPojo;
import myproject.com.oys.SqlDatabase.MySqliteOpenHelper;
import myproject.com.oys.SqlDatabase.PlaceClass;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    AddressPojo pojo;

    // Splash screen timer
    private static int SPLASH_TIME_OUT = 4000;

    /**
     * Written by onLocationChanged; GetJSON reads mylocation directly rather than these.
     */
    Double latitude,longitude;
    Handler handler = new Handler();

    private GoogleApiClient googleApiClient;
    private Location mylocation;

    /**
     * Used as a zero row count: cursor.getCount() > i means the address table has at least one
     * row.
     */
    int i = 0;

    /**
     * Request code for the runtime permission dialog; onRequestPermissionsResult does not check
     * it.
     */
    private final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;

    Button btn1;
    TextView tagline;
    LinearLayout no_internet;
    Cursor cursor;
    /**
     * Both values come from Double.parseDouble, so a version name must read as a decimal number
     * such as 1.2.
     */
    Double latestversion, currentVersion;
    Typeface lightfonts;
    Typeface darkfonts;
    UpdateDialogBox cversion;
    private String JSON_STRING_SLIDER;
    /**
     * Request code matched in onActivityResult when the location-settings dialog returns.
     */
    private static final int REQUEST_CHECK_SETTINGS_GPS = 1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        pojo = new AddressPojo();


        btn1 = (Button) findViewById(R.id.button1);
        tagline = (TextView) findViewById(R.id.tagline);
        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
        btn1.setTypeface(darkfonts);
        tagline.setTypeface(darkfonts);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries by finishing and relaunching this activity with its own intent, so
                // onCreate runs the connectivity check again.
                Intent i = getIntent();
                finish();
                startActivity(i);
            }
        });

        cversion = new UpdateDialogBox(SplashScreen.this);
        cversion.setCancelable(false);
        cversion.setCanceledOnTouchOutside(false);
        // FUNCTION TO CHECK INTERNET CONNECTION
        NetworkUtil.getConnectivityStatus(SplashScreen.this);
        NetworkUtil.getConnectivityStatusString(SplashScreen.this);

        //DATABASE HELPER CLASS OBJECT CREATED
        MySqliteOpenHelper helper = new MySqliteOpenHelper(SplashScreen.this);

        //CREATED DATABASE METHOD IS CALLED AND OBJECT REFERRENCE STORED IN A VARIABLE
        SQLiteDatabase db = helper.getReadableDatabase();

        //GETTING ALL rows of ADDRESS TABLE
        cursor = PlaceClass.select(db, null);


        // When Datastatus holds any text other than "", the screen shows the retry button and
        // builds a no-connection icon and label in code. No version check is scheduled in that
        // branch, so the splash stays until the user retries.
        if (!NetworkUtil.Datastatus.equals("") && !NetworkUtil.Datastatus.equals("")) {

            btn1.setVisibility(View.VISIBLE);
            no_internet = (LinearLayout) findViewById(R.id.no_internet);

            ImageView img_view = new ImageView(this);
            LinearLayout.LayoutParams paramsimg =
                    new LinearLayout.LayoutParams(150, 150);
            paramsimg.setMargins(20, 0, 0, 20);
            img_view.setLayoutParams(paramsimg);
            img_view.setImageResource(R.drawable.nonetwork);
            no_internet.addView(img_view);

            TextView conn = new TextView(this);
            LinearLayout.LayoutParams paramstxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            conn.setLayoutParams(paramstxt);
            conn.setTypeface(darkfonts);
            conn.setTextSize(15);
            conn.setText("No Internet Connection");
            no_internet.addView(conn);

        } else {
                Log.i("Kiran","ENTERERD IN STATUS EMPTY");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // forceUpdate must run first so currentVersion is set before GetJSON
                        // compares it with the server's value.
                        forceUpdate();
                        new GetJSON().execute();
                    }
                }, SPLASH_TIME_OUT);

        }

        Log.i("Kiran","Setting up GClient");
        // Location setup runs in both branches, so a location can already be present when the
        // delayed version check finishes.
        setUpGClient();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The version check waits on handler; leaving the splash screen drops it.
        handler.removeCallbacksAndMessages(null);
    }

    private synchronized void setUpGClient() {
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // using client id 0 and this activity as the failure listener.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        googleApiClient.connect();

    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed or suspended connection is ignored. mylocation then stays null, which sends
        // GetJSON down the default-address branch when no saved rows exist.
        return;
    }
    @Override
    public void onConnectionSuspended(int cause) {
        return;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("Kiran","ON LOCATION CHANGED CALLED");
        mylocation = location;
        // Updates arrive every 3000 ms once requestLocationUpdates is registered in getMyLocation.
        if (mylocation != null) {
            latitude = mylocation.getLatitude();
            longitude = mylocation.getLongitude();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i("Kiran","ON CONNECTED");
        checkPermissions();
    }

    /**
     * Acts only when the client is connected and fine location is granted; otherwise it returns
     * without effect. It takes the last known location, which may be null, and subscribes to
     * high-accuracy updates. It also checks device location settings, with setAlwaysShow(true) so
     * the enable dialog appears without a "never" choice.
     */
    private void getMyLocation(){
        Log.i("Kiran","GET MY LOCATION CALLED");
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                if (ContextCompat.checkSelfPermission(SplashScreen.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {

                    mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);


                    LocationRequest locationRequest = new LocationRequest();
                    locationRequest.setInterval(3000);
                    locationRequest.setFastestInterval(3000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    LocationSettingsRequest.Builder builder = new
                            LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest);
                    builder.setAlwaysShow(true);


                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);

                    PendingResult<LocationSettingsResult> result =
                            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                        @Override
                        public void onResult(LocationSettingsResult result) {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    if (ContextCompat.checkSelfPermission(SplashScreen.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        mylocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                    }

                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Opens the system dialog asking to turn location on; the
                                        // user's answer arrives in onActivityResult under
                                        // REQUEST_CHECK_SETTINGS_GPS.
                                        status.startResolutionForResult(SplashScreen.this, REQUEST_CHECK_SETTINGS_GPS);
                                    } catch (IntentSender.SendIntentException e) {
                                    }
                                    break;


                            }
                        }

                    });

                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK retries getMyLocation now that settings allow it. RESULT_CANCELED opens Home
        // right away, first inserting the default address row if the table read at startup was
        // empty.
        switch (requestCode) {

            case REQUEST_CHECK_SETTINGS_GPS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getMyLocation();
                        break;
                    case Activity.RESULT_CANCELED:

                        if (cursor.getCount() > i) {

                            Intent g = new Intent(SplashScreen.this, Home.class);
                            startActivity(g);
                        } else {
                            ContentValues cv = new ContentValues();
                            cv.put("addressname", "Jaipur, Rajasthan, India");
                            SQLiteDatabase db = new MySqliteOpenHelper(SplashScreen.this).getWritableDatabase();
                            PlaceClass.insert(db, cv);
                            db.close();

                            Intent g = new Intent(SplashScreen.this, Home.class);
                            startActivity(g);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The list can only ever hold the fine-location permission, so a request is made exactly when
     * that one is missing.
     */
    private void checkPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(SplashScreen.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(SplashScreen.this, listPermissionsNeeded.toArray
                        (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            Log.i("Kiran","CALLING GET MY LOCATION");
            getMyLocation();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores the result arrays and rechecks the permission directly; a denial leaves
        // mylocation null and the splash relies on GetJSON's fallback.
        if (ContextCompat.checkSelfPermission(SplashScreen.this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getMyLocation();
        }
    }


    /**
     * Stores the installed versionName as a number in currentVersion for GetJSON's comparison.
     */
    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersion = Double.parseDouble(packageInfo.versionName);


    }


    class GetJSON extends AsyncTask<Void, Void, String> {
        ProgressDialog loadingg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog covers the screen until the response arrives.
            loadingg = ProgressDialog.show(SplashScreen.this, "Processing", "Please wait", false, false);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loadingg.dismiss();

            JSON_STRING_SLIDER = s;

            try {

                JSONObject jsonObject1=new JSONObject(JSON_STRING_SLIDER);

                // The response must be a JSON object with a "latestversion" string. A
                // JSONException is only logged, leaving the splash screen up with no navigation.
                String get1=jsonObject1.getString("latestversion");
                latestversion=Double.parseDouble(get1);

                // For example, latest 1.3 against current 1.2 takes this branch, and the splash
                // stays behind the update dialog instead of navigating.
                if(latestversion>currentVersion) {;

                    SharedPreferences pref = getSharedPreferences("myloginapp", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.commit();

                    cversion.show();
                }
                else if (cursor.getCount() > i) {
                    Log.i("Kiran","LINE 343");
                    Intent g = new Intent(SplashScreen.this, Home.class);
                    startActivity(g);
                    finish();
                }
                else {
                    Log.i("Kiran","LINE 348");
                    // With no saved address and no location fix, a default address row is
                    // inserted, so the next launch finds a row and takes the Home branch above.
                    if (mylocation == null) {
                        Log.i("Kiran","LINE 350");
                        ContentValues cv = new ContentValues();
                        cv.put("addressname", "Jaipur, Rajasthan, India");
                        SQLiteDatabase db = new MySqliteOpenHelper(SplashScreen.this).getWritableDatabase();
                        PlaceClass.insert(db, cv);
                        db.close();

                        Intent into = new Intent(SplashScreen.this, Home.class);
                        startActivity(into);
                        finish();
                    }
                    else{
                        Log.i("Kiran","LINE 363");
                        // Coordinates are passed as doubles under the keys "lat" and "long".
                        Intent into = new Intent(SplashScreen.this, GoogleMapAddress.class);
                        into.putExtra("lat", mylocation.getLatitude());
                        into.putExtra("long", mylocation.getLongitude());
                        startActivity(into);
                        finish();
                    }
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
                Log.i("Kiran",e.toString());

            }



        }

        @Override
        protected String doInBackground(Void... params) {
            Log.i("Kiran","SENDING REQUEST");
            RequestHandler rh = new RequestHandler();
            // Blocking request on the background thread; its body, possibly logged, becomes
            // onPostExecute's argument.
            String s = rh.sendGetRequest("http://www.app-backend.example/oysappapi/version.php");
            Log.i("Kiran","VERSION IS "+s);
            return s;
        }
    }

}
