/*
 * Shows the FAQs of one subservice in an expandable list, with the same book-now button as the
 * rate card page. onCreateView reads the ids, name and image from the host activity, reads the
 * login flag, wires the button and starts getJSONfaqs. Its AsyncTask posts the two ids off the UI
 * thread. Back on the UI thread it stores the reply in JSON_STRING_SLIDER and calls showfaqs,
 * which turns each entry into a question header with one answer child and sets a new adapter on
 * the list.
 */
package myproject.com.oys.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.MyProfile.Contact;
import myproject.com.oys.OrderPayment;
import myproject.com.oys.R;
import myproject.com.oys.ViewMoreSubservices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubservicesFAQs extends Fragment{

    View view;
    Button booknow;
    LinearLayout ratecard;

    Typeface lightfonts,darkfonts;

    //JSON String
    private String JSON_STRING,JSON_STRING_SLIDER;
    JSONObject jo,jsonObject = null;

    String question,answer;
    String service_id,subservice_id;
    int i,j;

    private boolean loggedIn = false;
    ViewMoreSubservices services;

    //List
    ExpandableListView lvfaqs;
    ArrayList<String> question1 = new ArrayList<String>();
    ArrayList<String> answer1 = new ArrayList<String>();
    private LinkedHashMap<String, HeaderInfo> mySection = new LinkedHashMap<String, HeaderInfo>();
    ExpandableCustomAdapter faqAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_subservices_faqs, container, false);

        booknow = (Button)view.findViewById(R.id.book_now);
        ratecard = (LinearLayout)view.findViewById(R.id.ratecard);
        lvfaqs = (ExpandableListView) view.findViewById(R.id.myList);

        // As on the rate card page, the host must be a ViewMoreSubservices. The name and image are
        // final locals because only the click listener uses them.
        services = (ViewMoreSubservices) getActivity();
        subservice_id = services.subservice_id();
        final String subservice_name = services.subservice_name1();
        services.subservice_desc();
        final String subservice_image = services.subservice_image();
        service_id = services.service_id();

        lightfonts = Typeface.createFromAsset(getContext().getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getContext().getAssets(), "Darkroboto2.ttf");
        booknow.setTypeface(darkfonts);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);
        // Read once here, so a login made elsewhere is seen only when this view is built again.
        loggedIn = sharedPreferences.getBoolean("loggedin", false);
        booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loggedIn)
                {
                    Intent intent = new Intent(getContext(), OrderPayment.class);
                    intent.putExtra("service_id",service_id);
                    intent.putExtra("subservice_id",subservice_id);
                    intent.putExtra("sub_image",subservice_image);
                    intent.putExtra("subservice_name",subservice_name);
                    startActivity(intent);
                }
                else {

                    Intent intent = new Intent(getContext(),Contact.class);
                    startActivity(intent);
                }
            }
        });

        getJSONfaqs();

        return view;
    }

    /**
     * Builds a fresh header list on each call and replaces the adapter, so a repeated call shows
     * the new reply instead of adding to the old one.
     */
    private Bitmap showfaqs(){
        try {


            ArrayList<HeaderInfo> list = new ArrayList<HeaderInfo>();



            jsonObject = new JSONObject(JSON_STRING_SLIDER);
            JSONArray result = jsonObject.getJSONArray("faqs");
            for(i=0;i<result.length();i++){
                jo = result.getJSONObject(i);

                HeaderInfo headerInfo = new HeaderInfo();
                DetailInfo detailInfo = new DetailInfo();
                ArrayList<DetailInfo> answerList = new ArrayList<DetailInfo>();

                // The id must be an integer string. A non-numeric value throws
                // NumberFormatException, which the JSONException handler below does not catch.
                int mIndex = Integer.parseInt(jo.getString("id"));
                headerInfo.setId(mIndex);
                detailInfo.setId(mIndex);
                // Each entry gives one header with exactly one child:
                // {"id":"7","question":"Q","answer":"A"} yields header 7 named Q holding detail 7
                // named A.
                headerInfo.setName(jo.getString("question"));
                detailInfo.setName(jo.getString("answer"));
                answerList.add(detailInfo);
                headerInfo.setAnswerList(answerList);
                list.add(headerInfo);
             }
            // Reached only after the whole array has parsed, so a malformed entry leaves the list
            // without any of this reply's entries.
            faqAdapter = new ExpandableCustomAdapter(getContext(), list);
            lvfaqs.setAdapter(faqAdapter);
            faqAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    void getJSONfaqs(){
        class GetJSON extends AsyncTask<Void,Void,String> {

            ProgressDialog loadingg;
            Activity activity = getActivity();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingg = ProgressDialog.show(getContext(), "Processing", "Please wait",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The screen was left or rotated: its window is gone; a page that was only removed
                // still closes its dialog but builds nothing.
                if (activity.isDestroyed())
                    return;
                // Closed before isAdded is checked, so the dialog goes away even for a removed
                // page.
                loadingg.dismiss();
                if (!isAdded())
                    return;
                // The FAQ reply is kept in JSON_STRING_SLIDER, the field that showfaqs parses.
                JSON_STRING_SLIDER =s;
                showfaqs();

            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler rh = new RequestHandler();
                HashMap<String,String> data = new HashMap<>();
                // The same two ids as in the rate card request, posted to the FAQ endpoint.
                data.put("service_id", service_id);
                data.put("subservice_id",subservice_id);
                String s = rh.sendPostRequest("https://www.booking-portal.example/appapi/faqs.php",data);
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }

}
