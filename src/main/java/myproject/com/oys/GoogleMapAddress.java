/*
 * Shows the point whose latitude and longitude come in the launching intent, reverse-geocodes it
 * into an address line, city, state and postal code, and lets the user save the search box text as
 * an address row in the local SQLite database before moving to Home. onCreate fills the address
 * fields and the search box; onMapReady uses the same lat, log and address fields for its marker.
 * findPlace opens a full-screen place search whose result comes back to onActivityResult under
 * request code 1 and is forwarded to SearchLocation.
 */
package myproject.com.oys;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import myproject.com.oys.SqlDatabase.MySqliteOpenHelper;
import myproject.com.oys.SqlDatabase.PlaceClass;

public class GoogleMapAddress extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Set in onCreate from the "lat" and "long" extras and read again by onMapReady to place the
     * marker.
     */
    Double lat,log;
    String address,city,state,country;
    String postalCode;
    EditText locationSearch;
    Button btnsave;
    Cursor cursor;

    Typeface lightfonts,darkfonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_address);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        locationSearch = (EditText) findViewById(R.id.simpleEditText);
        btnsave = (Button) findViewById(R.id.save);


        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");


        locationSearch.setTypeface(lightfonts);
        btnsave.setTypeface(darkfonts);

        // The launching intent must carry extras, since getExtras() returns null otherwise; a
        // missing key alone yields 0.0.
        lat=getIntent().getExtras().getDouble("lat");
        log=getIntent().getExtras().getDouble("long");
        String location = locationSearch.getText().toString().trim();


        //Initialise geocoder to give location details
        if (location != null || !location.equals("")) {
            Geocoder geocoder = new Geocoder(this);
            List<Address> addressList = null;
            try {
                //Given geocoder latt and log to give location details

                addressList = geocoder.getFromLocation(lat, log, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //assign location details
            if (addressList == null) {

                ContentValues cv=new ContentValues();
                cv.put("addressname","Jaipur, Rajasthan, India");

                SQLiteDatabase db = new MySqliteOpenHelper(GoogleMapAddress.this).getWritableDatabase();


                PlaceClass.insert(db,cv);
                db.close();
                startActivity(new Intent(GoogleMapAddress.this,Home.class));
                finish();
                finish();


            } else {
                // Geocoder fields the lookup lacks are null and appear as "null" in the text; an
                // empty result list makes get(0) throw, which the empty catch swallows, leaving
                // the search box blank.
                try {
                    address = addressList.get(0).getAddressLine(0);
                    city = addressList.get(0).getLocality();
                    state = addressList.get(0).getAdminArea();
                    country = addressList.get(0).getCountryName();
                    postalCode = addressList.get(0).getPostalCode();

                    locationSearch.setText(address + "," + city + "," + state);
                } catch (Exception e) {

                }

            }
        }

    }


    /**
     * Manipulates the map once available.
     * Adds a marker at the given location, moves the camera there and
     * enables the my-location layer when a location permission is granted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        // The title uses the fields filled in onCreate, so with no geocoded address it reads
        // "null,null,null,null".
        LatLng sydney = new LatLng(lat, log);
        mMap.addMarker(new MarkerOptions().position(sydney)
                .title(address + "," + city + "," + state + "," + postalCode));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 16));


        // The my-location layer needs one of the two location permissions; with neither, the
        // method returns after placing the marker, and no permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;

        }
        mMap.setMyLocationEnabled(true);
    }

    public void findPlace(View view) {
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(this);
            // Request code 1 is the value onActivityResult checks to recognise this search.
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException e) {
            // TODO: Handle the error.
        } catch (GooglePlayServicesNotAvailableException e) {
            // TODO: Handle the error.
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Forwards the place's coordinates, name and address under the keys "latitude",
                // "longitute", "name" and "address"; SearchLocation must read the same spellings.
                Place place = PlaceAutocomplete.getPlace(this, data);
                Intent myintent=new Intent(this,SearchLocation.class);

                myintent.putExtra("latitude",place.getLatLng().latitude);
                myintent.putExtra("longitute",place.getLatLng().longitude);
                myintent.putExtra("name",place.getName());
                myintent.putExtra("address",place.getAddress());
                startActivity(myintent);

            }
             else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                // An error is only logged, and a cancelled search falls through both branches and
                // does nothing.
                Status status = PlaceAutocomplete.getStatus(this, data);

                Log.e("Tag", status.getStatusMessage());

                // TODO: Handle the error.
            }
        }
    }

    /**
     * The empty body means the back button does not leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Saves whatever is in the search box, including edits the user made to the geocoded text.
     */
    public void saveaddress(View view) {
        ArrayList<PlaceClass> arrayListPlaceClass = new ArrayList<PlaceClass>();
        String location = locationSearch.getText().toString();

        ContentValues cv=new ContentValues();
        cv.put("addressname",location);

        SQLiteDatabase db = new MySqliteOpenHelper(GoogleMapAddress.this).getWritableDatabase();


        // A row id of 0 or less is treated as not stored and reported as already existing; on
        // success the screen moves to Home.
        long rowId=PlaceClass.insert(db,cv);
        db.close();
        if(rowId>0)
        {
            Toast.makeText(GoogleMapAddress.this, "Address save", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(GoogleMapAddress.this,Home.class));
            finish();
            finish();

        }
        else
        {
            Toast.makeText(GoogleMapAddress.this, "Already Exit", Toast.LENGTH_SHORT).show();

        }



    }
}
