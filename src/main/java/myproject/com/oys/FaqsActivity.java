/*
 * Loads frequently asked questions from the server on a background thread and shows them in an
 * expandable list, one group per question with its answer as the only child. onCreate wires the
 * back button, reads the login flag and starts getJSONfaqs. The AsyncTask posts fixed service and
 * subservice ids, stores the reply in JSON_STRING_SLIDER in onPostExecute, then calls showfaqs,
 * which parses that text and sets a new adapter. showfaqs reads the field, so it must run after
 * the reply is stored, and in the shown code it is called only from onPostExecute.
 */
package myproject.com.oys;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import myproject.com.oys.Fragment.DetailInfo;
import myproject.com.oys.Fragment.ExpandableCustomAdapter;
import myproject.com.oys.Fragment.HeaderInfo;
import myproject.com.oys.ModelView.RequestHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqsActivity extends AppCompatActivity {
    ExpandableCustomAdapter faqAdapter;
    ExpandableListView lvfaqs;

    Typeface lightfonts,darkfonts;
    ImageView back;

    String service_id;
    String subservice_id;
    private String JSON_STRING,JSON_STRING_SLIDER;
    private boolean loggedIn=false;

    String question;
    ArrayList<String> question1 = new ArrayList<String>();
    ArrayList<String> answer1 = new ArrayList<String>();

    String answer;

    private LinkedHashMap<String, HeaderInfo> mySection = new LinkedHashMap<String, HeaderInfo>();
    JSONObject jsonObject=null;
    JSONObject faqObject;
    int counter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        back=(ImageView) findViewById(R.id.back);
        lvfaqs=(ExpandableListView) findViewById(R.id.myList);
        lightfonts = Typeface.createFromAsset(getApplicationContext().getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getApplicationContext().getAssets(), "Darkroboto2.ttf");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });





        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("myloginapp", Context.MODE_PRIVATE);

        // The flag is kept in loggedIn, but the FAQ request below is sent whether or not it is
        // set.
        loggedIn = sharedPreferences.getBoolean("loggedin", false);
        getJSONfaqs();


    }


    /**
     * itemIndex is a field rather than a local, so after showfaqs it holds the number of FAQs
     * parsed.
     */
    int itemIndex;
    private Bitmap showfaqs() {


        try {
            ArrayList<HeaderInfo> allSampleData = new ArrayList<HeaderInfo>();

            // Expects an object whose "faqs" array holds objects with string fields "id",
            // "question" and "answer"; a missing key or a non-object reply throws JSONException,
            // which is printed and leaves the list without a new adapter.
            jsonObject = new JSONObject(JSON_STRING_SLIDER);

                JSONArray result = jsonObject.getJSONArray("faqs");


                for (itemIndex = 0; itemIndex < result.length(); itemIndex++) {

                    faqObject = result.getJSONObject(itemIndex);


                    HeaderInfo questionadded = new HeaderInfo();
                    DetailInfo answeradded = new DetailInfo();
                    ArrayList<DetailInfo> answeraddedtouestion = new ArrayList<DetailInfo>();
                    // The id comes as a string and is parsed, so a non-numeric id throws
                    // NumberFormatException, which the JSONException handler does not catch. The
                    // question header and its answer get the same id.
                    int id = Integer.parseInt(faqObject.getString("id"));
                    questionadded.setId(id);
                    answeradded.setId(id);
                    questionadded.setName(faqObject.getString("question"));
                    answeradded.setName(faqObject.getString("answer"));
                    answeraddedtouestion.add(answeradded);
                    questionadded.setAnswerList(answeraddedtouestion);


                    allSampleData.add(questionadded);
                }
                // A fresh adapter replaces any earlier one, so a second call rebuilds the rows
                // rather than appending to them.
                faqAdapter= new ExpandableCustomAdapter(getApplicationContext(),allSampleData);
                lvfaqs.setAdapter(faqAdapter);
                faqAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        void getJSONfaqs(){
            class GetJSON extends AsyncTask<Void,Void,String> {



                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // onPostExecute runs on the main thread, so showfaqs may update the list view;
                    // the reply is stored first because showfaqs reads it from the field.
                    JSON_STRING_SLIDER =s;
                    showfaqs();
                }

                @Override
                protected String doInBackground(Void... params) {



                    RequestHandler rh = new RequestHandler();

                    HashMap<String,String> data = new HashMap<String,String>();
                    // These ids are fixed, so every user gets the FAQs for service 1 and
                    // subservice 5; the service_id and subservice_id fields are not used here.
                    data.put("service_id","1");
                    data.put("subservice_id","5");
                    String result = rh.sendPostRequest("http://www.services-app.example/appapi/faqs.php",data);

                    return result;


                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        this.finish();
        this.finish();
    }
}
