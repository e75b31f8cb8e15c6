/*
 * Builds the privacy screen by inflating its layout, loading two typefaces from assets and
 * assigning them to its text views. It also wires a back image to the same handler the system back
 * key uses.
 */
package myproject.com.oys;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Privacy extends AppCompatActivity {

    TextView term;
    ImageView back;
    Typeface lightfonts, darkfonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privcy);

        back = (ImageView)findViewById(R.id.back);

        term = (TextView)findViewById(R.id.term);

        // Headings take the dark typeface and the six body views take the light one. Each ID must
        // exist in activity_privcy, or findViewById returns null and the later setTypeface call
        // throws.
        TextView darktv1 = (TextView)findViewById(R.id.darktv1);
        TextView darktv2 = (TextView)findViewById(R.id.darktv2);

        TextView lighttv1 = (TextView)findViewById(R.id.lighttv1);
        TextView lighttv2 = (TextView)findViewById(R.id.lighttv2);

        TextView lighttv3 = (TextView)findViewById(R.id.lighttv3);

        TextView lighttv4 = (TextView)findViewById(R.id.lighttv4);

        TextView lighttv5 = (TextView)findViewById(R.id.lighttv5);
        TextView lighttv6 = (TextView)findViewById(R.id.lighttv6);

        // The typefaces are created after the view lookups but before any setTypeface call, which
        // needs them non-null.
        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");

        darktv1.setTypeface(darkfonts);
        darktv2.setTypeface(darkfonts);

        lighttv1.setTypeface(lightfonts);
        lighttv2.setTypeface(lightfonts);
        lighttv3.setTypeface(lightfonts);
        lighttv4.setTypeface(lightfonts);
        lighttv5.setTypeface(lightfonts);
        lighttv6.setTypeface(lightfonts);


        term.setTypeface(darkfonts);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the tap through onBackPressed keeps the image and the hardware back key
                // on one code path.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        final int N = 3;

        for(int i = 0; i < N; i++){

            finish();
        }
    }
}
