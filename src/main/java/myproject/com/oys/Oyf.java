/*
 * Shows a web page inside the app: a WebView with JavaScript enabled loads one fixed site, and its
 * WebViewClient keeps a progress dialog on screen from each page start until that page finishes.
 * The back icon goes through onBackPressed.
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

public class Oyf extends AppCompatActivity {
    ImageView back;
    Typeface lightfonts, darkfonts;

    TextView oyf;
    WebView webview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oyf);

        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");

        back = (ImageView) findViewById(R.id.back);
        oyf =(TextView)findViewById(R.id.tv1);
        oyf.setTypeface(darkfonts);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webview = (WebView) findViewById(R.id.webview);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient()  {
            // A field of the anonymous client so onPageFinished can close the dialog opened in
            // onPageStarted.
            ProgressDialog prDialog;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap
                    favicon) {
                // A redirect or frame starts another load before the first finishes: one dialog at a time.
                if (prDialog != null)
                    prDialog.dismiss();
                prDialog = ProgressDialog.show(Oyf.this, null, "loading, please wait...");
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url){
                // Closes the latest dialog; any earlier one was already dismissed in
                // onPageStarted.
                prDialog.dismiss();
                super.onPageFinished(view, url);

            }




        });
        // This load fires onPageStarted, so the dialog appears as soon as the screen opens.
        webview.loadUrl("http://www.food-app.example");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        finish();
        finish();
    }
}
