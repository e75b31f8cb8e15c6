/*
 * Lists the subservices of one service as tappable image cards. onCreate reads the service id and
 * name from the launching Intent and sizes the card images from the screen. It then starts a
 * background task that posts the service id to the backend while a progress dialog blocks the
 * screen. When the reply arrives on the main thread, showSubServices parses it, fills five
 * parallel lists with one entry per subservice, and adds one card per entry. Tapping a card opens
 * ViewMoreSubservices with the values stored at that card's position in the lists.
 */
package myproject.com.oys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myproject.com.oys.DynamicImage.CustomVolleyRequest;
import myproject.com.oys.ModelView.RequestHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubservicesView extends AppCompatActivity{

    CardView[] cardView_subservices;
    int deviceWidth;
    DisplayMetrics displayMetrics;
    /**
     * Loop counter of showSubServices, kept as a field; each card's click listener copies its
     * current value when the listener is created.
     */
    int index;
    /**
     * The five lists below grow in step, one entry per subservice in reply order, so one position
     * reads all values of the same subservice.
     */
    List<String> list_services_ids = new ArrayList();
    List<String> list_services_image = new ArrayList();
    List<String> list_services_name = new ArrayList();
    List<String> list_services_des = new ArrayList();
    List<String> list_services_status = new ArrayList();
    LinearLayout lLayout_subservices;
    TextView[] tvname;
    TextView service;
    Typeface lightfonts,darkfonts;
    private String JSON_STRING;
    ImageLoader imgLoader;
    NetworkImageView[] imgview;
    ImageView back;
    JSONObject jsonObject = null;
    JSONObject subserviceObject;
    String subservices_id;
    String subservices_name;
    String subservices_des;
    String subservices_img;
    String subservices_status;
    String services_img_url;
    String service_id,service_name;
    /**
     * Pixel size given to every card image, set by setTheDeviceWidth before any card is built.
     */
    float theFullWidth,theFullHeight;
    int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subservices_view);
        displayMetrics = new DisplayMetrics();
        ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
        this.deviceWidth = this.displayMetrics.widthPixels;
        // Must run before getJSONSubservices, because showSubServices reads theFullWidth and
        // theFullHeight when it sizes each image.
        setTheDeviceWidth();
        back = (ImageView) findViewById(R.id.back);
        service = (TextView) findViewById(R.id.subservice);
        lLayout_subservices = (LinearLayout) findViewById(R.id.subservices);
        // If the Intent carries no extras, getExtras() returns null and this line throws, so
        // callers must always put service_id and service_name.
        service_id = getIntent().getExtras().getString("service_id");
        service_name = getIntent().getExtras().getString("service_name");
        service.setText(service_name);
        lightfonts = Typeface.createFromAsset(this.getAssets(),"lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(this.getAssets(),"Darkroboto2.ttf");
        service.setTypeface(darkfonts);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getJSONSubservices();

    }
    /**
     * Builds the card list from JSON_STRING, which onPostExecute sets just before calling this.
     * The reply must be an object with a "subservices" array, and each element must have id,
     * subservicename, description, image_app and status. A missing key throws JSONException and
     * stops the loop, so the cards added before it stay on screen and the rest are skipped. An
     * empty array adds no cards.
     */
    private Bitmap showSubServices(){
        try {
            jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("subservices");
            cardView_subservices = new CardView[result.length()];
            // One LayoutParams object is shared by every card: 30 px above and 20 px below each
            // card, with no side margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 30, 0, 20);
            tvname = new TextView[result.length()];
            imgview = new NetworkImageView[result.length()];
            for (index = 0; index < result.length(); index++ ) {
                subserviceObject = result.getJSONObject(index);
                subservices_id = subserviceObject.getString("id");
                subservices_name = subserviceObject.getString("subservicename");
                subservices_des = subserviceObject.getString("description");
                subservices_img = subserviceObject.getString("image_app");
                subservices_status = subserviceObject.getString("status");
                list_services_ids.add(subservices_id);
                list_services_name.add(subservices_name);
                list_services_des.add(subservices_des);
                list_services_status.add(subservices_status);
                // image_app holds only a file name; the full URL is kept in list_services_image so
                // the detail screen gets the same address.
                services_img_url = "http://www.appbackend.example/storage/app/avatars/subservice/" + subservices_img;
                Log.i("Subservices","URL is "+services_img_url);
                list_services_image.add(services_img_url);
                cardView_subservices[index] = new CardView(this);
                cardView_subservices[index].setLayoutParams(params);
                cardView_subservices[index].setRadius(9);
                cardView_subservices[index].setMaxCardElevation(15);
                cardView_subservices[index].setCardElevation(9);
                imgview[index] = new NetworkImageView(this);
                imgview[index].setLayoutParams(new AbsListView.LayoutParams((int) theFullWidth, (int) theFullHeight));
                imgview[index].setScaleType(ImageView.ScaleType.FIT_XY);
                imgLoader = CustomVolleyRequest.getInstance(this).getImageLoader();
                // Until the image loads, the listener shows the calender drawable, and it shows
                // the system alert icon if the load fails.
                imgLoader.get(services_img_url,
                        ImageLoader.getImageListener(imgview[index],
                                R.drawable.calender,
                                android.R.drawable
                                        .ic_dialog_alert));
                imgview[index].setImageUrl(services_img_url, imgLoader);
                cardView_subservices[index].addView(imgview[index]);
                lLayout_subservices.addView(cardView_subservices[index]);
                cardView_subservices[index].setOnClickListener(new View.OnClickListener() {
                    // The field initializer runs when the listener object is created, so pos keeps
                    // this card's index. Reading index inside onClick would instead give the final
                    // loop value, which equals the number of cards.
                    int pos = index;
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(),ViewMoreSubservices.class);
                        intent.putExtra("subservice_id",list_services_ids.get(pos));
                        intent.putExtra("subservice_name",list_services_name.get(pos));
                        intent.putExtra("subservice_image",list_services_image.get(pos));
                        intent.putExtra("subservice_des",list_services_des.get(pos));
                        intent.putExtra("subservice_status",list_services_status.get(pos));
                        intent.putExtra("service_id",service_id);
                        startActivity(intent);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void getJSONSubservices() {
        class GetJSONSubservices extends AsyncTask<Void,Void,String> {

            /**
             * Shown with cancelable set to false, so the user cannot dismiss it while the request
             * is running.
             */
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(SubservicesView.this, "Processing", "Please wait",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The screen was left or rotated: its window and cards are gone.
                if (isDestroyed())
                    return;
                loading.dismiss();
                JSON_STRING = s;
                showSubServices();
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                HashMap<String, String> data = new HashMap<>();
                data.put("service_id",service_id);
                String res = rh.sendPostRequest("http://www.appbackend.example/oysappapi/GetSubservicesbyservicesid.php",data);
                return res;
            }
        }
        GetJSONSubservices gjs = new GetJSONSubservices();
        gjs.execute();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        this.finish();
        this.finish();
    }

    // Card image is 93% of the screen width and half as tall.
    private void setTheDeviceWidth() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        this.theFullWidth = config.screenWidthDp * metrics.density;
        this.theFullWidth = (this.theFullWidth - (this.theFullWidth * 7.0f) / 100.0f);
        this.theFullHeight = (this.theFullWidth - (this.theFullWidth * 50.0f) / 100.0f);
    }
}
