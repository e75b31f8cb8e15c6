/*
 * Shows a map centred on a place passed in through the intent, lets the user search for another
 * place, and saves the address text into a local SQLite table. onCreate reads latitude, longitude,
 * name and address extras and requests the map asynchronously; onMapReady then moves the camera
 * and drops a marker using those fields. A place picked in the autocomplete screen is not shown
 * here but relaunches this activity with the new place's extras. saveaddress stores the edited
 * address only if no row with the same text exists.
 */
package myproject.com.oys;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import myproject.com.oys.SqlDatabase.MySqliteOpenHelper;
import myproject.com.oys.SqlDatabase.PlaceClass;

public class SearchLocation extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    double latitude,longitude;
    String title,address;
 EditText tvaddress;
 Typeface lightfonts,darkfonts;
 Button btnsave;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        Intent intent=getIntent();
        latitude=intent.getDoubleExtra("latitude",0);
        // The key is spelled "longitute" and must match the one written in onActivityResult; a
        // missing coordinate defaults to 0.
        longitude=intent.getDoubleExtra("longitute",0);
        title=intent.getStringExtra("name");
        // trim() is called on the result directly, so the intent must carry an "address" extra.
        address=intent.getStringExtra("address").trim();

        tvaddress = (EditText) findViewById(R.id.text);
        back=(ImageView)findViewById(R.id.backimage);
        tvaddress.setText(address);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to Home and finishes this screen rather than returning to the previous one.
                Intent dashboard = new Intent(SearchLocation.this, Home.class);
                finish();
                startActivity(dashboard);
            }
        });
        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts =  Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        btnsave=(Button)findViewById(R.id.saveaddress);
        tvaddress.setTypeface(lightfonts);
        btnsave.setTypeface(darkfonts);
    }
    public void findPlace1(View view) {
        // If Play services are unavailable or need repair, the exception is caught and no search
        // screen opens.
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(this);
            // Request code 1 is what onActivityResult checks to recognise the autocomplete result.
            startActivityForResult(intent, 1);
        } catch (GooglePlayServicesRepairableException e) {

        } catch (GooglePlayServicesNotAvailableException e) {

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.e("Tag", "Place: " + place.getAddress() + place.getPhoneNumber()+place.getLatLng().latitude);
                // Opens a fresh SearchLocation with the picked place rather than updating this
                // map; the extra keys match those read in onCreate.
                Intent address = new Intent(SearchLocation.this, SearchLocation.class);
                address.putExtra("latitude",place.getLatLng().latitude);
                address.putExtra("longitute",place.getLatLng().longitude);
                address.putExtra("name",place.getName());
                address.putExtra("address",place.getAddress());
                startActivity(address);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e("Tag", String.valueOf(status.getStatusMessage()));

            }
        }
    }
    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Moves the camera to the given location and adds a marker there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng location = new LatLng(latitude, longitude);
         // The marker's title and snippet are the name and address from the intent, not any later
         // edits to the text field.
         mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16f));
     mMap.addMarker(new MarkerOptions().title(title).snippet(address).position(location));
    }
    public void saveaddress(View v){
        // Saves the text as edited by the user, which can differ from the address received in the
        // intent.
        String address=tvaddress.getText().toString();


        // sqlEscapeString wraps the text in single quotes and doubles any inner quote, e.g. St
        // John's Rd becomes 'St John''s Rd', so the where clause holds one literal.
        String where = "addressname = " + DatabaseUtils.sqlEscapeString(address);
        MySqliteOpenHelper helper=new MySqliteOpenHelper(this);
        SQLiteDatabase read=helper.getReadableDatabase();
        // A matching row means the address is already stored, and nothing is inserted.
        Cursor cursor=PlaceClass.select(read,where);
        boolean stored=cursor.moveToFirst();
        cursor.close();
        if(stored){
            Toast.makeText(SearchLocation.this,address+" Already Exit",Toast.LENGTH_SHORT).show();
        }
        else{
            SQLiteDatabase db=helper.getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("addressname",address);
            long rowId=PlaceClass.insert(db,cv);
            db.close();
            // A negative row id from the insert is treated as a failed save and reported with a
            // message like the duplicate case.
            if (rowId < 0) {
                Toast.makeText(SearchLocation.this,"Already Exit",Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(SearchLocation.this,"Address Save",Toast.LENGTH_LONG).show();
                // On success, Home is started and this screen finishes.
                startActivity(new Intent(this, Home.class));
                finish();
            }
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();finish();finish();
    }
}
