/*
 * Shows one sub-service taken from the hosting ViewMoreSubservices activity: its image sized to
 * the screen, a cleaned-up description that collapses at 500 characters, and a book-now button.
 * onCreateView reads every value from the activity and replaces three HTML entities in the
 * description. It then sets up the view more/less toggle, loads the image through the shared
 * Volley loader and routes booking by the login flag in shared preferences. The fragment must be
 * attached to a ViewMoreSubservices activity, because getActivity() is cast to that type.
 */
package myproject.com.oys.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.StringTokenizer;

import myproject.com.oys.DynamicImage.CustomVolleyRequest;
import myproject.com.oys.MyProfile.Contact;
import myproject.com.oys.OrderPayment;
import myproject.com.oys.R;
import myproject.com.oys.ViewMoreSubservices;

public class AboutSubservices extends Fragment {
    Button booknow;
    private boolean loggedIn = false;
    private ImageLoader imageLoader;
    NetworkImageView imageView;
    Typeface lightfonts, darkfonts;
    TextView  textView;
    Button theViewMoreButton;
    Button theViewLessButton;
    String theStringToDisplay;
    /**
     * Image size in pixels, set by setTheDeviceWidth before the image is laid out.
     */
    float theFullWidth,theFullHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View view;
    ViewMoreSubservices services;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about_subservices, container, false);

        final String service_id,subservice_id,subservice_name,subservice_desc,subservice_image;
        // get the View More / View Less Buttons and since we use two buttons at the same spot,
        // we will hide them alternately by using setVisibility(View.INVISIBLE or View.VISIBLE).
        theViewMoreButton = (Button)view.findViewById(R.id.theViewMoreButton);
        // Fills theFullWidth and theFullHeight, which size the image further down.
        setTheDeviceWidth();

        theViewLessButton = (Button)view.findViewById(R.id.theViewLessButton);

        booknow=(Button)view.findViewById(R.id.book_now);

        imageView=(NetworkImageView)view.findViewById(R.id.sub_image);
        textView=(TextView)view.findViewById(R.id.des);
        services=(ViewMoreSubservices)getActivity();
        subservice_id=services.subservice_id();
        subservice_name=services.subservice_name1();
        subservice_desc=services.subservice_desc();
        subservice_image=services.subservice_image();

        service_id=services.service_id();


        //text view filter code

        String str=subservice_desc;
        // Splitting on '&' makes each token after the first begin with an entity name.
        // StringTokenizer drops empty tokens, so "a&&b" yields only "a" and "b".
        StringTokenizer token=new StringTokenizer(str,"&");
        StringBuilder builder=new StringBuilder();

       // A description that starts with an entity has no plain first token.
       if ( token.hasMoreElements() && !str.startsWith("&") ){
           builder.append(token.nextElement());
       }

        // Example: "Tom&rsquo;s&nbsp;car" gives "Tom", "rsquo;s" and "nbsp;car"; the loop turns
        // the last two into "'s" and " car", giving "Tom's car".
        while (token.hasMoreElements()){
            String fullString=(String)token.nextElement();
            // tokens shorter than an entity name are kept as plain text
            String find=fullString.length() >= 5 ? fullString.substring(0,5) : fullString;
            switch (find)
            {
                // Drops the seven characters of "hellip;" and puts "..." in their place.
                case "helli": builder.append("..."+fullString.substring(7,fullString.length()));
                    break;

                case "nbsp;": Log.i("Alex","Found nbsp;");
                    builder.append(" "+fullString.substring(5,fullString.length()));
                    break;
                // "rsquo;" is six characters long, so the remaining text starts at index 6.
                case "rsquo": builder.append("'"+fullString.substring(6,fullString.length()));
                    break;
                // Unknown names get their '&' back, so "a&b" stays "a&b".
                default: builder.append("&"+fullString);
                    break;

            }



        }
        Log.i("Alex","------------------------------------------------------------------");
        Log.i("Alex",str);

        theStringToDisplay = builder.toString();
        // Under 500 characters the text is shown whole and both toggle buttons are removed. At 500
        // or more, for example 620, only the first 500 characters plus " ..." are shown until View
        // More is tapped.
        if (theStringToDisplay.length() < 500) {

            // GONE frees the space the buttons took. The toggle below uses INVISIBLE, so the
            // shared spot keeps its size.
            theViewMoreButton.setVisibility(View.GONE);
            theViewLessButton.setVisibility(View.GONE);
            textView.setText(theStringToDisplay);

        }

        else {
            // if text is larger than 500chars, hide last part of it
            // and add end text " ..." and show "[View More]" button
            textView.setText(theStringToDisplay.substring(0, 500) + " ...");
            // hide View Less button
            theViewLessButton.setVisibility(View.INVISIBLE);
            // add click listener to View More button
            theViewMoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // hide View More button and show View Less button
                    theViewMoreButton.setVisibility(View.INVISIBLE);
                    theViewLessButton.setVisibility(View.VISIBLE);

                    // show full Text
                    textView.setText(theStringToDisplay);
                }
            });
            // add click listener to View Less button
            theViewLessButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // hide Less button and revers...
                    theViewLessButton.setVisibility(View.INVISIBLE);
                    theViewMoreButton.setVisibility(View.VISIBLE);
                    // show Text end then
                    textView.setText(theStringToDisplay.substring(0, 500) + " ...");
                }
            });
        }

        //Image Volley Request
        imageLoader= CustomVolleyRequest.getInstance(getContext()).getImageLoader();
        // Requests the bitmap with a placeholder and an error icon, then binds the URL to the
        // NetworkImageView through the same loader.
        imageLoader.get(subservice_image,
                ImageLoader.getImageListener(imageView,R.drawable.calender,android.R.drawable.ic_dialog_alert));

        imageView.setImageUrl(subservice_image,imageLoader);
        // Gives the image the full screen width and half that height.
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int) theFullWidth,(int) theFullHeight));

        SharedPreferences sp=getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Read once when the view is created; a login that happens later is seen only after the
        // view is rebuilt.
        loggedIn=sp.getBoolean("loggedin",false);
//Book Now
        booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to payment with the service and sub-service ids, the image
                // URL and the name; everyone else is sent to Contact.
                if(loggedIn){
                    Intent nav=new Intent(getContext(),OrderPayment.class);
                    nav.putExtra("service_id",service_id);
                    nav.putExtra("subservice_id",subservice_id);
                    nav.putExtra("sub_image",subservice_image);
                    nav.putExtra("subservice_name",subservice_name);
                    startActivity(nav);
                }
                else {
                    Intent intent = new Intent(getContext(), Contact.class);
                    startActivity(intent);
                }
            }
        });

        lightfonts = Typeface.createFromAsset(getContext().getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getContext().getAssets(), "Darkroboto2.ttf");
        textView.setTypeface(lightfonts);
        booknow.setTypeface(darkfonts);

        return view;
    }

    private void setTheDeviceWidth()
    {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // screenWidthDp times density gives pixels: 360 dp at density 3.0 is 1080 px, so the image
        // is 1080 by 540.
        theFullWidth = configuration.screenWidthDp * displayMetrics.density;
        // image height is half of the screen width
        theFullHeight = theFullWidth * 50 / 100;
    }

}
