/*
 * Fills a grid with one card per service. Each card holds a square image loaded by Volley and,
 * when tapped, opens SubservicesView with that service's id and name. The three lists are read by
 * the same position, so they must be equally long; getCount uses the image list's size. The tile
 * side is computed once, in the constructor, from the screen width.
 */
package myproject.com.oys.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import myproject.com.oys.DynamicImage.CustomVolleyRequest;
import myproject.com.oys.R;
import myproject.com.oys.SubservicesView;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> images;
    private ArrayList<String> names;
    private ArrayList<String> ids;
    private ImageLoader imageLoader;
    /**
     * Side of each square image in pixels, set by setTheDeviceWidth.
     */
    float theFullWidth;

    public GridViewAdapter(Context context, ArrayList<String> images, ArrayList<String> names, ArrayList<String> ids) {
        this.context = context;
        this.images = images;
        this.names = names;
        this.ids = ids;
        setTheDeviceWidth();
    }
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new card and image view are built on every call; convertView is not reused.
        final CardView cardView = new CardView(context);
        LinearLayout.LayoutParams cardparams = new LinearLayout.LayoutParams(CardView.LayoutParams.WRAP_CONTENT,CardView.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(cardparams);
        cardView.setRadius(9);
        cardView.setMaxCardElevation(15);
        cardView.setCardElevation(9);
        cardView.setPadding(0, 0, 0, 20);


        NetworkImageView networkImageView = new NetworkImageView(context);
        imageLoader= CustomVolleyRequest.getInstance(context).getImageLoader();
        // Starts the fetch with a placeholder and an error icon, then binds the URL to the view
        // through the same loader.
        imageLoader.get(images.get(position),
                ImageLoader.getImageListener(networkImageView,R.drawable.calender,android.R.drawable.ic_dialog_alert));

        networkImageView.setImageUrl(images.get(position),imageLoader);

        TextView textView1 = new TextView(context);
        textView1.setText(names.get(position));

        TextView textView2 = new TextView(context);
        textView2.setText(ids.get(position));

        // Square image of the computed side, stretched to fill it by FIT_XY.
        networkImageView.setLayoutParams(new AbsListView.LayoutParams((int)theFullWidth,(int) theFullWidth));
        networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        cardView.addView(networkImageView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final, so the listener reads the item this card was built for.
                String service = ids.get(position);
                Intent intent = new Intent(context, SubservicesView.class);
                intent.putExtra("service_id", service);
                intent.putExtra("service_name", names.get(position));
                context.startActivity(intent);
            }
        });
        return cardView;
    }

    private void setTheDeviceWidth()
    {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Example: 360 dp at density 3.0 is 1080 px; removing 30% leaves 756 px, and a third of
        // that gives tiles 252 px wide.
        theFullWidth = configuration.screenWidthDp * displayMetrics.density;
        theFullWidth = theFullWidth - (theFullWidth * 30) / 100;
        theFullWidth = theFullWidth / 3;
    }
}
