/*
 * Shows a web page inside a WebView, with a title in a custom font and a back image that closes
 * the screen. The WebViewClient subclass keeps one progress dialog as its own state. It shows the
 * dialog when a page load starts and dismisses it when the load finishes, so each onPageStarted is
 * expected to be followed by onPageFinished.
 */
package myproject.com.oys;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class Oyg extends AppCompatActivity {

    WebView webview;
    Typeface lightfonts, darkfonts;
    TextView oyg;
    ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oyg);

        // Both typefaces are loaded from the app's assets folder, but only the dark one is applied
        // on this screen.
        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");

        back = (ImageView) findViewById(R.id.back);

        oyg = (TextView) findViewById(R.id.tv1);

        oyg.setTypeface(darkfonts);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        webview = (WebView) findViewById(R.id.webview);
        // JavaScript is switched on before the first load so that scripts on the loaded page can
        // run.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {

            // Shared between the two callbacks of this client, and null until the first page load
            // starts.
            ProgressDialog prDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {

                // A redirect or frame starts another load before the first finishes: one dialog at a time.
                if (prDialog != null)
                    prDialog.dismiss();
                prDialog = ProgressDialog.show(Oyg.this,
                        null, "loading, please wait...");
                super.onPageStarted(view, url, bitmap);
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                prDialog.dismiss();
                super.onPageFinished(view, url);

            }

        });

        webview.loadUrl("http://shop.example");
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
