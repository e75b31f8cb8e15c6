/*
 * Downloads the list of subservices once, fills five parallel lists from it, and offers the names
 * as autocomplete suggestions; picking a suggestion opens ViewMoreSubservices with that
 * subservice's id, name, image URL, description and parent service id. onCreate wires the views
 * and starts getJSONservices. Its AsyncTask fetches the text off the main thread, stores it in
 * JSON_STRING, calls detail() to parse it into the lists, then attaches a fresh adapter. Index k
 * in each of the five lists describes the same subservice.
 */
package myproject.com.oys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import myproject.com.oys.ModelView.RequestHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSubService extends AppCompatActivity {
    /**
     * These five lists are filled together by detail(). A lookup by one list's index is only valid
     * while all five keep the same length and order.
     */
    ArrayList<String> listservicesid = new ArrayList<String>();
    ArrayList<String> listsubservicesid = new ArrayList<String>();
    ArrayList<String> listsubservicename = new ArrayList<String>();
    ArrayList<String> listdesc = new ArrayList<String>();
    ArrayList<String> listimage = new ArrayList<String>();

    String sub_id,sub_name,sub_desc,sub_image,service_id;
    ImageView back,clear;

    String subservices_des, subservices_status, subservices_id, subservices_name,subservices_img_url;
    String subservices_img = null;
    String services_id;
    JSONObject jsonObject = null;
    JSONObject jo;
    int i;
    JSONArray result;
    TextView textView;
    ArrayAdapter adapter;
    private JSONObject myJSON;
    private String JSON_STRING;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_sub_service);

        final AutoCompleteTextView text= (AutoCompleteTextView) findViewById(R.id.autoComplete);
        back=(ImageView) findViewById(R.id.back);
        clear=(ImageView)findViewById(R.id.clear);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }

        });

        // The adapter is backed by listsubservicename itself, which is still empty here because
        // the download has not finished.
        adapter=new ArrayAdapter(this,android.R.layout.simple_list_item_1,listsubservicename);
        text.setAdapter(adapter);

        // A threshold of 1 makes suggestions appear after the first typed character.
        text.setThreshold(1);
        text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // adapter.getItem(position) is a name from the filtered dropdown, and indexOf maps
                // it back to its index in the full lists. With duplicate names, indexOf returns
                // the first match, so names [A, B, A] resolve to index 0 for either A.
                sub_id=listsubservicesid.get(listsubservicename.indexOf(adapter.getItem(position))).toString();
                sub_name=adapter.getItem(position).toString();
                sub_desc=listdesc.get(listsubservicename.indexOf(adapter.getItem(position))).toString();
                sub_image=listimage.get(listsubservicename.indexOf(adapter.getItem(position))).toString();
                service_id =listservicesid.get(listsubservicename.indexOf(adapter.getItem(position))).toString();

                Intent intent = new Intent(getApplicationContext(), ViewMoreSubservices.class);
                intent.putExtra("subservice_id",sub_id);
                intent.putExtra("subservice_name",sub_name);
                intent.putExtra("subservice_image",sub_image);
                intent.putExtra("subservice_des",sub_desc);
                intent.putExtra("service_id",service_id);
                startActivity(intent);
            }
        });

        text.getText().toString();
        // This runs once, during onCreate, so the clear button's visibility reflects only the text
        // present at creation.
        if (text.getText().toString() !="")
        {

            clear.setVisibility(View.VISIBLE);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    text.setText("");
                }
            });

        }

        // Only starts the download; parsing and the adapter swap happen later in onPostExecute.
        getJSONservices();


    }

    /**
     * Parses JSON_STRING as an object whose "subservices" array holds one element per subservice.
     * Each element needs service_id, id, subservicename, description, image_app and status. All
     * six reads finish before any list is appended, so an element with a missing key throws before
     * touching the lists, and they stay the same length. Elements parsed before the exception
     * remain in the lists.
     */
    public void detail() {
        try
        {
            jsonObject = new JSONObject(JSON_STRING);
            result = jsonObject.getJSONArray("subservices");

            for (i = 0; i < result.length(); i++)
            {
                jo = result.getJSONObject(i);
                services_id = jo.getString("service_id");
                subservices_id = jo.getString("id");
                subservices_name = jo.getString("subservicename");
                subservices_des = jo.getString("description");
                subservices_img = jo.getString("image_app");
                subservices_status = jo.getString("status");

                listservicesid.add(services_id);
                listsubservicesid.add(subservices_id);
                listsubservicename.add(subservices_name);
                listdesc.add(subservices_des);


                // Only the image file name comes from the server. The stored value is the full URL
                // built from a fixed storage path, and that URL is what gets passed to
                // ViewMoreSubservices.
                subservices_img_url = "http://www.app-backend.example/storage/app/avatars/subservice/" + subservices_img;
                listimage.add(subservices_img_url);

            }

        }

        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local AsyncTask is used once per call. Its result is written into the activity's
     * JSON_STRING field, which detail() then reads.
     */
    private void getJSONservices() {
        class GetJSON extends AsyncTask<Void, Void, String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                JSON_STRING = s;
                detail();
                // Text typed before the download was filtered against the empty list; a new
                // adapter filters the loaded names.
                AutoCompleteTextView text = (AutoCompleteTextView) findViewById(R.id.autoComplete);
                adapter = new ArrayAdapter(SearchSubService.this, android.R.layout.simple_list_item_1, listsubservicename);
                text.setAdapter(adapter);
                adapter.getFilter().filter(text.getText(), text);
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                // Runs on a background thread; the returned body becomes the argument of
                // onPostExecute on the main thread.
                String s = rh.sendGetRequest("http://www.app-backend.example/oysappapi/search.php");
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }
    @Override
        public void onBackPressed() {

        super.onBackPressed();
        finish();
        finish();
        finish();
    }
}
