/*
 * Shows a static information screen. onCreate inflates the layout, loads two font files from the
 * app's assets, and applies them: the bold face goes to the heading views and the light face to
 * the body views. Tapping the back image calls onBackPressed, so leaving by the arrow and leaving
 * by the system back key run the same code.
 */
package myproject.com.oys;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUs extends AppCompatActivity {

    ImageView back;
    Typeface lightfonts,darkfonts;
    TextView about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        back = (ImageView) findViewById(R.id.back);
        about = (TextView) findViewById(R.id.about);
        TextView boldtv1 = (TextView) findViewById(R.id.boldtv1);
        TextView boldtv2 = (TextView) findViewById(R.id.boldtv2);
        TextView litv1 = (TextView) findViewById(R.id.litv1);
        TextView litv2 = (TextView) findViewById(R.id.litv2);


        // Fonts are looked up by file name in the assets folder, so these names must match the
        // files shipped there; createFromAsset throws if a file cannot be loaded.
        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
        boldtv1.setTypeface(darkfonts);
        boldtv2.setTypeface(darkfonts);
        about.setTypeface(darkfonts);
        litv1.setTypeface(lightfonts);
        litv2.setTypeface(lightfonts);

        // The arrow delegates to onBackPressed instead of finishing the activity itself, which
        // keeps both exits on a single path.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The default back handling and the finish calls after it all end this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    finish();
    finish();
    }
}
