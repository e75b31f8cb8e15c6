/*
 * Shows a fixed terms and conditions page whose text comes entirely from the layout. onCreate only
 * applies fonts: the dark font goes to the title and the thirteen darktv views, and the light font
 * goes to the sixteen lighttv views. The back image is wired to the same back handling as the
 * system key.
 */
package myproject.com.oys;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TermsAndCondition extends AppCompatActivity{

    ImageView back;
    TextView term;
    Typeface darkfonts,lightfonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in activity_terms_and_condition. A missing id makes
        // findViewById return null, and the setTypeface call on that view then throws
        // NullPointerException.
        setContentView(R.layout.activity_terms_and_condition);
        back = (ImageView) findViewById(R.id.back);
        term = (TextView) findViewById(R.id.term);
        // The darktv and lighttv numbers only pair each view with its id; adding a styled view
        // needs both a lookup here and a setTypeface call below.
        TextView darktv1 = (TextView) findViewById(R.id.darktv1);
        TextView darktv2 = (TextView) findViewById(R.id.darktv2);
        TextView darktv3 = (TextView) findViewById(R.id.darktv3);
        TextView darktv4 = (TextView) findViewById(R.id.darktv4);
        TextView darktv5 = (TextView) findViewById(R.id.darktv5);
        TextView darktv6 = (TextView) findViewById(R.id.darktv6);
        TextView darktv7 = (TextView) findViewById(R.id.darktv7);
        TextView darktv8 = (TextView) findViewById(R.id.darktv8);
        TextView darktv9 = (TextView) findViewById(R.id.darktv9);
        TextView darktv10 = (TextView) findViewById(R.id.darktv10);
        TextView darktv11 = (TextView) findViewById(R.id.darktv11);
        TextView darktv12 = (TextView) findViewById(R.id.darktv12);
        TextView darktv13 = (TextView) findViewById(R.id.darktv13);

        TextView lighttv1 = (TextView) findViewById(R.id.lighttv1);
        TextView lighttv2 = (TextView) findViewById(R.id.lighttv2);
        TextView lighttv3 = (TextView) findViewById(R.id.lighttv3);
        TextView lighttv4 = (TextView) findViewById(R.id.lighttv4);
        TextView lighttv5 = (TextView) findViewById(R.id.lighttv5);
        TextView lighttv6 = (TextView) findViewById(R.id.lighttv6);
        TextView lighttv7 = (TextView) findViewById(R.id.lighttv7);
        TextView lighttv8 = (TextView) findViewById(R.id.lighttv8);
        TextView lighttv9 = (TextView) findViewById(R.id.lighttv9);
        TextView lighttv10 = (TextView) findViewById(R.id.lighttv10);
        TextView lighttv11 = (TextView) findViewById(R.id.lighttv11);
        TextView lighttv12 = (TextView) findViewById(R.id.lighttv12);
        TextView lighttv13 = (TextView) findViewById(R.id.lighttv13);
        TextView lighttv14 = (TextView) findViewById(R.id.lighttv14);
        TextView lighttv15 = (TextView) findViewById(R.id.lighttv15);
        TextView lighttv16 = (TextView) findViewById(R.id.lighttv16);
        // Both file names must match the files in the app's assets folder exactly, including case,
        // or loading the font fails. The two Typeface objects are shared by all the views below
        // rather than created per view.
        lightfonts = Typeface.createFromAsset(this.getAssets(),"lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(this.getAssets(),"Darkroboto2.ttf");
        darktv1.setTypeface(darkfonts);
        darktv2.setTypeface(darkfonts);
        darktv3.setTypeface(darkfonts);
        darktv4.setTypeface(darkfonts);
        darktv5.setTypeface(darkfonts);
        darktv6.setTypeface(darkfonts);
        darktv7.setTypeface(darkfonts);
        darktv8.setTypeface(darkfonts);
        darktv9.setTypeface(darkfonts);
        darktv10.setTypeface(darkfonts);
        darktv11.setTypeface(darkfonts);
        darktv12.setTypeface(darkfonts);
        darktv13.setTypeface(darkfonts);

        lighttv1.setTypeface(lightfonts);
        lighttv2.setTypeface(lightfonts);
        lighttv3.setTypeface(lightfonts);
        lighttv4.setTypeface(lightfonts);
        lighttv5.setTypeface(lightfonts);
        lighttv6.setTypeface(lightfonts);
        lighttv7.setTypeface(lightfonts);
        lighttv8.setTypeface(lightfonts);
        lighttv9.setTypeface(lightfonts);
        lighttv10.setTypeface(lightfonts);
        lighttv11.setTypeface(lightfonts);
        lighttv12.setTypeface(lightfonts);
        lighttv13.setTypeface(lightfonts);
        lighttv14.setTypeface(lightfonts);
        lighttv15.setTypeface(lightfonts);
        lighttv16.setTypeface(lightfonts);
        // The page title gets the dark font, the same as the darktv headings.
        term.setTypeface(darkfonts);

        // A tap on the back image runs onBackPressed, so it leaves the screen exactly as the
        // system back key does.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity and returns to the screen that opened it.
        super.onBackPressed();
        this.finish();
        this.finish();
        this.finish();
    }
}
