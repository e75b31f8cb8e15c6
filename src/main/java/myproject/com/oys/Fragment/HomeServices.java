/*
 * Fetches the home services list from the booking server and shows it in one of two grids.
 * onCreateView records the screen width, finds the views, creates three lists and starts
 * getJSONservices. Its AsyncTask shows a blocking progress dialog and runs the GET off the UI
 * thread. Back on the UI thread it stores the reply in JSON_STRING and calls showServices, which
 * parses it and fills the lists and grids.
 */
package myproject.com.oys.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeServices extends Fragment {

    View view;
    TextView service;
    Typeface darkfonts,lightfonts;

    //Screen Resolution
    DisplayMetrics displayMetrics;
    /**
     * Width of the default display in pixels, rewritten each time this fragment's view is created;
     * being static, it is shared by every instance.
     */
    public static int deviceWidth;

    //Home Services
    GridView gridView,gridView1;
    /**
     * Parallel lists: entry k of images, names and ids describes the same service, in the order
     * the server returned them.
     */
    private ArrayList<String> images,names,ids;
    //JSON String
    private String JSON_STRING;

    JSONObject jo,jsonObject = null;
    int i;
    String services_id,services_name,services_des,services_img,services_img_url;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home_services, container, false);
        // Inflate the layout for this fragment
        //display
        displayMetrics = new DisplayMetrics();
        WindowManager win = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        win.getDefaultDisplay().getMetrics(displayMetrics);
        deviceWidth = displayMetrics.widthPixels;

        service = (TextView)view.findViewById(R.id.services);
        gridView = (GridView)view.findViewById(R.id.gridView);
        gridView1 = (GridView)view.findViewById(R.id.gridView1);
        //arrayList
        images = new ArrayList<String>();
        names = new ArrayList<String>();
        ids = new ArrayList<String>();

        //custom fonts
        lightfonts = Typeface.createFromAsset(getContext().getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getContext().getAssets(), "Darkroboto2.ttf");

        service.setTypeface(darkfonts);
        // Called last, after the grids and lists exist, because showServices writes into them when
        // the reply arrives.
        getJSONservices();

        return view;
    }

    private Bitmap showServices(){
        try {
            jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("services");
            // More than three services hide gridView and show gridView1; with three or fewer,
            // gridView stays as laid out.
            if(result.length() > 3){
                gridView.setVisibility(View.GONE);
                gridView1.setVisibility(View.VISIBLE);
            }
            for(i=0;i<result.length();i++){
                jo = result.getJSONObject(i);

                services_id = jo.getString("id");
                services_name = jo.getString("servicename");
                services_des = jo.getString("description");
                services_img = jo.getString("image_app");
                // The value is discarded, but getString throws JSONException when the key is
                // missing, which ends the loop and keeps the entries already added.
                jo.getString("status");
                services_img_url = "https://www.booking-portal.example/storage/app/avatars/service/"+services_img;

                images.add(services_img_url);
                names.add(services_name);
                ids.add(services_id);

                // Each pass builds a new adapter over the lists as they stand. Passes 0 to 2 set
                // it on gridView and later passes on gridView1. With five services, gridView keeps
                // the adapter from pass 2 and gridView1 the one from pass 4, made when all five
                // entries were in the lists.
                GridViewAdapter adapter = new GridViewAdapter(getContext(), images,names,ids);
                if(i>2){
                    gridView1.setAdapter(adapter);
                }else {
                    gridView.setAdapter(adapter);
                }


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    private void getJSONservices(){
        class GetJSON extends AsyncTask<Void,Void,String> {

            ProgressDialog loading;
            /**
             * Captured when the task is built on the UI thread in onCreateView, so onPostExecute
             * checks the activity that owned the dialog even if the fragment has been detached
             * since.
             */
            Activity activity = getActivity();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = ProgressDialog.show(getContext(), "Processing", "Please wait",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The screen was left or rotated: its window is gone; a fragment that was only
                // removed still closes its dialog but shows nothing.
                if (activity.isDestroyed())
                    return;
                // Dismissed before the isAdded check, so the dialog still closes when the fragment
                // was removed but the activity lives.
                loading.dismiss();
                if (!isAdded())
                    return;
                // Stored first because showServices reads JSON_STRING instead of taking the reply
                // as an argument.
                JSON_STRING =s;
                showServices();
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                String s = rh.sendGetRequest("https://www.booking-portal.example/appapi/GetServices.php");
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }

}
