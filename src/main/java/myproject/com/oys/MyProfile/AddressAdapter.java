/*
 * Turns a list of AddressPojo items into rows for a list view. Each getView call inflates the
 * layout passed to the constructor, puts the item's address text into the TextView with id add,
 * and gives that text the light Roboto font from assets.
 */
package myproject.com.oys.MyProfile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import myproject.com.oys.R;

public class AddressAdapter extends ArrayAdapter<AddressPojo> {
    Context context;
    int design_id;
    ArrayList<AddressPojo> values;
    Typeface lightfonts,darkfonts;
    public AddressAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<AddressPojo> objects) {
        super(context, resource, objects);
        this.context=context;
        this.design_id=resource;
        this.values=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myview = layoutInflater.inflate(design_id,null);
        TextView addr = (TextView) myview.findViewById(R.id.add);
        // The position indexes the list handed to the constructor, so that list and the adapter's
        // own data must stay the same size.
        addr.setText(this.values.get(position).getAddress());
        lightfonts = Typeface.createFromAsset(getContext().getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getContext().getAssets(), "Darkroboto2.ttf");
        addr.setTypeface(lightfonts);

        return myview;
    }
}
