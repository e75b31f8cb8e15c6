/*
 * Pager adapter that serves three fixed testimonial pages from parallel arrays. instantiateItem
 * inflates the testimonial layout, fills in the image, message and name found at the same index,
 * adds the view to the container and returns that view as the page key. isViewFromObject compares
 * that key by identity, and destroyItem removes the same view.
 */
package myproject.com.oys.MyProfile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import myproject.com.oys.R;

public class TestimonialAdapter extends PagerAdapter {

    /**
     * The three arrays are parallel by index. getCount uses the length of imgs, so the names and
     * messages arrays must be at least that long, or instantiateItem goes out of bounds.
     */
    private int imgs[] = {R.drawable.imagess, R.drawable.images, R.drawable.images};
    private String name[] = {"Vikram Rao", "Meera Nair", "Kavya Joshi"};
    private String msgs[] = {"Hello Friends OYS is the best service provider in jaipur.I used Its plumbing service that was awesome.Service provider solved my plumbing issues.", "Hi Guys, Liked the smooth process of OYS,Laundry service was incredible.", "On an everyday basis, OYS helped me alot in daily household services that gives me peace of mind."};
    private LayoutInflater inflater;
    private Context ctx;
    /**
     * These fields point only at the views of the most recently created page.
     */
    TextView msg, clientname;
    Typeface fonts1, fonts2;

    public TestimonialAdapter(Context c) {

        ctx = c;
    }


    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view itself, so a plain identity check
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.testimonial, container, false);
        ImageView clientsimg = (ImageView) view.findViewById(R.id.imageview1);
        msg = (TextView) view.findViewById(R.id.text1);
        clientname = (TextView) view.findViewById(R.id.clientname);
        // Both typefaces are loaded from assets again on every page creation rather than once.
        fonts1 = Typeface.createFromAsset(ctx.getAssets(), "lightroboto.ttf");
        fonts2 = Typeface.createFromAsset(ctx.getAssets(), "Darkroboto2.ttf");
        clientname.setTypeface(fonts2);
        msg.setTypeface(fonts1);
        clientsimg.setImageResource(imgs[position]);
        msg.setText(msgs[position]);
        clientname.setText(name[position]);
        // The page has to be attached here, because PagerAdapter does not add the view itself.
        container.addView(view);
        return view;


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    private void setFont() {
    }
}
