/*
 * Lists the saved addresses from the local SQLite place table, lets the user edit or delete them,
 * and opens the Google Places autocomplete screen to pick a new place. onCreate fills arrayList
 * from a cursor once. The adapter is given that same list, so every later change edits the list in
 * place and then calls notifyDataSetChanged. A row tap opens a chooser dialog that leads either to
 * a delete confirmation or to an edit dialog. Each of these writes the table first and changes the
 * list only when at least one row was affected. A place picked in autocomplete is passed on to
 * SearchLocation.
 */
package myproject.com.oys.MyProfile;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import java.util.ArrayList;

import myproject.com.oys.R;
import myproject.com.oys.SearchLocation;
import myproject.com.oys.SqlDatabase.MySqliteOpenHelper;
import myproject.com.oys.SqlDatabase.PlaceClass;

public class ViewAddress extends AppCompatActivity {

    /**
     * Shared with the adapter; an index here equals the row position in the ListView, which is how
     * a tapped position is mapped to a database id.
     */
    ArrayList<AddressPojo> arrayList = new ArrayList<>();
    ImageView back;
    TextView address;
    Button add;
    AddressAdapter adapter;
    /**
     * Both are loaded from assets once in onCreate.
     */
    Typeface lightfonts, darkfonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_address);

        back = (ImageView) findViewById(R.id.back);
        address = (TextView) findViewById(R.id.tv1);
        add = (Button) findViewById(R.id.add);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAddress.this.onBackPressed();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listviewadd);
        // Passing null removes the separators between address rows.
        listView.setDivider(null);
        adapter = new AddressAdapter(ViewAddress.this, R.layout.addressdesign, arrayList);

        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
        /////////Set Fonts
        address.setTypeface(darkfonts);
        add.setTypeface(darkfonts);


        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


                listItemClick(position);

            }
        });
        MySqliteOpenHelper helper = new MySqliteOpenHelper(ViewAddress.this);

        SQLiteDatabase dbreader = helper.getReadableDatabase();
        Cursor cursor = PlaceClass.select(dbreader, null);
        // Each row is read as an integer id in column 0 and the address text in column 1, appended
        // in the order the cursor returns them.
        while (cursor.moveToNext()) {
            storePozo(cursor.getInt(0), cursor.getString(1));

        }
        // Notifying once after the loop redraws the list for the whole batch instead of once per
        // row.
        adapter.notifyDataSetChanged();
        // The cursor is closed before the database it reads from.
        cursor.close();
        dbreader.close();

    }

    /**
     * The menu depends on list size: with a single address only "Edit" is offered, so the last
     * entry cannot be deleted here; otherwise index 0 is Delete and index 1 is Edit.
     */
    private void listItemClick(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewAddress.this);
        if (arrayList.size() == 1) {
            builder.setItems(new CharSequence[]
                            {"Edit "},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            Edit(position);
                        }
                    });
        } else {
            builder.setItems(new CharSequence[]
                            {"Delete ", "Edit "},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            if(which==0)
                            {
                                Delete(position);

                            }
                            else
                            {
                                Edit(position);

                            }

                        }
                    });
        }

        AlertDialog dialog = builder.create();

        dialog.show();
    }


    /**
     * Only "Yes" reaches delete; "No" just dismisses, leaving the table and list unchanged.
     */
    private void Delete(final int list_position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ViewAddress.this);
        builder.setMessage("Do you really want to delete?");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(list_position);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Maps the list position to the stored id, so position 2 holding id 17 gives the clause id =
     * '17'; the list entry is removed only when the table reports at least one deleted row, so a
     * failed delete leaves the row visible.
     */
    private void delete(int position) {

        AddressPojo bean = arrayList.get(position);
        String where = "id = '" + bean.getId() + "'";

        // A fresh writable connection is opened per delete and closed before the list is touched.
        SQLiteDatabase dbwriter = new MySqliteOpenHelper(this).getWritableDatabase();
        long rows = PlaceClass.delete(dbwriter, where);
        dbwriter.close();
        if (rows > 0) {

            arrayList.remove(position);

            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Appends to the shared list without notifying; the caller must call notifyDataSetChanged.
     * onCreate ignores the returned bean.
     */
    private AddressPojo storePozo(int id, String datab_address1) {
        AddressPojo bean = new AddressPojo();
        bean.setId(id);
        bean.setAddress(datab_address1);
        arrayList.add(bean);

        return bean;
    }


    /**
     * Launches the full-screen autocomplete with request code 1, the only code onActivityResult
     * handles.
     */
    public void findplace3(View view) {
        try {

            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).build(this);
            startActivityForResult(intent, 1);


        } catch (GooglePlayServicesRepairableException e) {


        } catch (GooglePlayServicesNotAvailableException e) {


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Any other result code, such as a cancel, is ignored.
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(ViewAddress.this, data);
                Log.e("Tag", "Place: " + place.getAddress() + place.getPhoneNumber() + place.getLatLng().latitude);
                Intent intent = new Intent(ViewAddress.this, SearchLocation.class);
                // Coordinates go as doubles under "latitude" and "longitute"; SearchLocation must
                // read those exact keys.
                intent.putExtra("latitude", place.getLatLng().latitude);
                intent.putExtra("longitute", place.getLatLng().longitude);
                intent.putExtra("name", place.getName());
                intent.putExtra("address", place.getAddress());


                startActivity(intent);


            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(ViewAddress.this, data);
                Log.e("Tag", status.getStatusMessage());
            }
        }
    }

    /**
     * Shows a custom dialog from the updateaddress layout, prefilled with the current address; the
     * local EditText named add hides the add Button field inside this method.
     */
    private void Edit(final int list_position) {

        final Dialog dialog = new Dialog(ViewAddress.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(ViewAddress.this.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.updateaddress, null);
        final EditText add = (EditText) v.findViewById(R.id.edit);
        Button button = (Button) v.findViewById(R.id.button);
        dialog.setContentView(v);

        dialog.setTitle("Edit ");
        dialog.show();


        String name = arrayList.get(list_position).getAddress();

        add.setText(name);


        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String vname = add.getText().toString();


                // Empty input does nothing and leaves the dialog open; text of only spaces is not
                // empty and is saved.
                if (!vname.equals("")) {

                    update(list_position, add);
                    dialog.dismiss();


                }
            }
        });
    }


    /**
     * Writes the new text to the addressname column of the row whose id matches the entry at
     * position, then mirrors it in the list only if a row changed.
     */
    private void update(int position, EditText name) {
        String n1 = name.getText().toString();
        AddressPojo c = arrayList.get(position);

        String where = "id = '" + c.getId() + "'";

        ContentValues values = new ContentValues();
        values.put("addressname", n1);

        SQLiteDatabase writer = new MySqliteOpenHelper(ViewAddress.this).getWritableDatabase();

        long rows = PlaceClass.update(writer, values, where);
        writer.close();

        if (rows > 0) {
            Toast.makeText(ViewAddress.this, "updated", Toast.LENGTH_SHORT).show();
            // Removing and re-inserting the same object at the same index keeps order: editing
            // index 1 of [A, B, C] yields [A, B', C].
            arrayList.remove(position);

            c.setAddress(n1);
            arrayList.add(position, c);
            adapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.finish();
        this.finish();
        this.finish();
    }
}
