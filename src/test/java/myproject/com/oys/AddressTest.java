/*
 * Tests the address screens under Robolectric against the local SQLite table, read through
 * MySqliteOpenHelper and PlaceClass. Addresses are seeded with Driver's save, screens are driven
 * by clicks and dialogs, and each test then checks both the screen and the stored rows. Map checks
 * wait for the map fragment's GoogleMap to hold exactly one marker, and a Geocoder shadow supplies
 * a fixed lookup result.
 */
package myproject.com.oys;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import myproject.com.oys.MyProfile.ViewAddress;
import myproject.com.oys.SqlDatabase.MySqliteOpenHelper;
import myproject.com.oys.SqlDatabase.PlaceClass;

import static myproject.com.oys.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Saved addresses: the list, the place picker, the map screens. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Reads every stored row in cursor order, takes column 1 as the address text, and closes the
     * database before returning.
     */
    private static List<String> saved() {
        List<String> addresses = new ArrayList<>();
        SQLiteDatabase db = new MySqliteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = PlaceClass.select(db, null);
        while (cursor.moveToNext())
            addresses.add(cursor.getString(1));
        db.close();
        return addresses;
    }

    /** The marker that the screen's map got. */
    private static Marker marker(Activity screen) throws Exception {
        SupportMapFragment map = (SupportMapFragment) ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map);
        final GoogleMap[] ready = new GoogleMap[1];
        // A one-element array lets the lambda store the map, since captured locals must be
        // effectively final.
        map.getMapAsync(googleMap -> ready[0] = googleMap);
        // Waits until the map exists and holds exactly one marker, then returns that marker.
        waitFor(() -> ready[0] != null && ready[0].getMarkers().size() == 1);
        return ready[0].getMarkers().get(0);
    }

    @Test
    public void viewAddressListsEditsAndDeletesButNeverTheLast() throws Exception {
        save("Jaipur, Rajasthan, India", "C-Scheme, Jaipur");
        ViewAddress screen = start(ViewAddress.class);
        ListView list = screen.findViewById(R.id.listviewadd);
        assertEquals(2, list.getAdapter().getCount());

        // Choosing option 1 in the row's dialog opens an editor prefilled with that address.
        shadowOf(list).performItemClick(1);
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(1);
        EditText edit = dialog().findViewById(R.id.edit);
        assertEquals("C-Scheme, Jaipur", edit.getText().toString());
        edit.setText("Bani Park, Jaipur");
        dialog().findViewById(R.id.button).performClick();
        // Editing replaces the row in place, so the order stays the same and only the text
        // changes.
        assertEquals(Arrays.asList("Jaipur, Rajasthan, India", "Bani Park, Jaipur"), saved());
        waitFor(() -> text(list.getChildAt(1), R.id.add).equals("Bani Park, Jaipur"));

        // Option 0 followed by confirmation deletes the first row.
        shadowOf(list).performItemClick(0);
        shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(0);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Collections.singletonList("Bani Park, Jaipur"), saved());

        shadowOf(list).performItemClick(0);
        // With one address left, the dialog offers a single option, so the last address cannot be
        // deleted.
        assertEquals(1, ((AlertDialog) dialog()).getListView().getAdapter().getCount());
    }

    @Test
    public void addingAnAddressPicksAPlaceAndOpensItOnTheMap() throws Exception {
        save("Jaipur, Rajasthan, India");
        ViewAddress screen = start(ViewAddress.class);
        click(screen, R.id.add);
        // The add button opens the place picker, and its result is fed back by hand as a RESULT_OK
        // intent holding a Place.
        Intent picker = started();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("place", new Place("Hawa Mahal", "Hawa Mahal Rd, Jaipur", "", new LatLng(26.92, 75.82))));
        Intent location = started(SearchLocation.class);
        assertEquals("Hawa Mahal Rd, Jaipur", location.getStringExtra("address"));
        // The longitude extra's key is spelled longitute, the same key used to start
        // SearchLocation below.
        assertEquals(75.82, location.getDoubleExtra("longitute", 0), 0);
    }

    @Test
    public void searchLocationSavesANewAddressAndRefusesADuplicate() throws Exception {
        Intent place = new Intent().putExtra("latitude", 26.91).putExtra("longitute", 75.79)
                .putExtra("name", "MI Road").putExtra("address", " MI Road, Jaipur ");
        SearchLocation screen = start(SearchLocation.class, place);
        Marker marker = marker(screen);
        assertEquals("MI Road", marker.getTitle());
        assertEquals(26.91, marker.getPosition().latitude, 0);
        // The marker carries the place name and its coordinates, and saving stores the address
        // with its outer spaces trimmed.
        click(screen, R.id.saveaddress);
        assertEquals("Address Save", toast());
        started(Home.class);
        assertEquals(Collections.singletonList("MI Road, Jaipur"), saved());

        // Saving the same place again is refused with a toast, starts no screen and adds no row.
        click(start(SearchLocation.class, place), R.id.saveaddress);
        assertEquals("MI Road, Jaipur Already Exit", toast());
        noneStarted();
        assertEquals(1, saved().size());
    }

    /** The geocoder, a server on a device, here knowing one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Robolectric calls this in place of Geocoder.getFromLocation, and it always returns one
         * address, whatever the coordinates.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address found = new Address(Locale.getDefault());
            found.setAddressLine(0, "12 MI Road");
            found.setLocality("Jaipur");
            found.setAdminArea("Rajasthan");
            return Collections.singletonList(found);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void googleMapAddressFillsTheAddressFromTheGeocoderAndSavesIt() throws Exception {
        GoogleMapAddress screen = start(GoogleMapAddress.class, new Intent().putExtra("lat", 26.9).putExtra("long", 75.8));
        // The address line, locality and admin area are joined with bare commas.
        assertEquals("12 MI Road,Jaipur,Rajasthan", text(screen, R.id.simpleEditText));
        assertEquals(75.8, marker(screen).getPosition().longitude, 0);
        // Saving stores that joined text and returns to Home.
        click(screen, R.id.save);
        assertEquals("Address save", toast());
        started(Home.class);
        assertEquals(Collections.singletonList("12 MI Road,Jaipur,Rajasthan"), saved());
    }
}
