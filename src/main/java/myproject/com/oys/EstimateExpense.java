package myproject.com.oys;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstimateExpense extends AppCompatActivity {

    List<AnExpense> theListOfAllExpenses;                                       //List for storing all the expenses
    String theUserId;                                                           //Object for storing user id
    SharedPreferences sharedPreferences;                                        //Object for storing shared preferences

    ListView theWorkHistoryListView;                                            //Object to show the list of expenses

    RelativeLayout theRootLayout;                                               //Object of the root layout
    ProgressBar pleaseWaitProgressBar;                                          //Object to show the progress while fetching the data from the server
    TextView pleaseWaitTexts;                                                   //Object to show message

    Map<String, String> aMapForRateCards;                                        //Map for storing rate cards
    Map<String, Integer> aMapForTotalExtraCharges;                               //Map for storing extra charges

    final String URLToFetchExpenses = "http://www.services-app.example/appapi/get_my_expenses.php";                      //URL for fetching expenses

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimate_expense);
        aMapForRateCards = new HashMap<>();
        theRootLayout = (RelativeLayout)findViewById(R.id.theRootLayout);
        aMapForTotalExtraCharges = new HashMap<>();
        theListOfAllExpenses = new ArrayList<>();
        pleaseWaitProgressBar = (ProgressBar)findViewById(R.id.pleaseWaitProgressBar);
        pleaseWaitTexts = (TextView)findViewById(R.id.pleaseWaitTexts);
        theWorkHistoryListView = (ListView)findViewById(R.id.workhistory);
        sharedPreferences = getSharedPreferences("myloginapp", MODE_PRIVATE);
        theUserId  = sharedPreferences.getString("id", null);
        theWorkHistoryListView.setDivider(null);
        fetchMyExpenses();
    }


    /**
     * Method to fetch all the expenses to show on the list
     */
    private void fetchMyExpenses() {
        if(theUserId != null) {

            Log.i("Expenses", "But the user id was " + theUserId);
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, URLToFetchExpenses + "?myId=" + theUserId, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {

                        //Hide the message and the progress bar when the data arrives from the server
                        hideMessage();

                        //Getting the very first object from the JSON array
                        JSONObject veryFirstObjectOfDataFromTheServer = response.getJSONObject(0);

                        //Getting all the expenses from the JSON array
                        JSONArray allExpenses = veryFirstObjectOfDataFromTheServer.getJSONArray("allexp");

                        //Getting all the rate cards from the JSON array
                        JSONArray allRateCards = veryFirstObjectOfDataFromTheServer.getJSONArray("allratecards");

                        //Getting all the count from the JSON array
                        JSONArray allCounts = veryFirstObjectOfDataFromTheServer.getJSONArray("allcounts");

                        //Getting all the extra charges stored in the array
                        JSONArray allExtraChargeSerialNumbers = veryFirstObjectOfDataFromTheServer.getJSONArray("allsno");

                        int indexOfStaticSerialNumberArray = 0;

                        //Inserting the count for extra charges in the Map
                        for(int i = 0; i < allCounts.length(); i++) {
                            JSONObject objectAtThisIndex = allCounts.getJSONObject(i);
                            aMapForTotalExtraCharges.put(objectAtThisIndex.getString("id"), Integer.parseInt(objectAtThisIndex.getString("count")));
                        }

                        //Inserting the rate card in the Map
                        for(int i = 0; i < allRateCards.length(); i++) {
                            JSONObject objectAtThisIndex = allRateCards.getJSONObject(i);
                            aMapForRateCards.put(objectAtThisIndex.getString("id"), objectAtThisIndex.getString("categoryname"));
                        }

                        //Iterating through each of the elements of the array
                        for(int i = 0; i < allExpenses.length(); i++) {

                            //Getting only those objects which exists under the index i
                            JSONObject objectAtThisIndex = allExpenses.getJSONObject(i);

                            //Getting all the details from the object at this index
                            String expenseId = objectAtThisIndex.getString("id");
                            String customerId = objectAtThisIndex.getString("customerid");
                            String vendorName = objectAtThisIndex.getString("vendorname");
                            String serviceRequestId = objectAtThisIndex.getString("servicerequestid");
                            String theServiceName = objectAtThisIndex.getString("servicesname");
                            String theSubServiceName = objectAtThisIndex.getString("subservicesname");
                            String allCategoryRate = objectAtThisIndex.getString("categoryrate");
                            String allCategoryQuantity = objectAtThisIndex.getString("quantity");
                            String discount = objectAtThisIndex.getString("discount");
                            String totalServicesCharge = objectAtThisIndex.getString("totalservicescharge");
                            String totalMaterialCost = objectAtThisIndex.getString("totalmaterialcost");
                            String status = objectAtThisIndex.getString("status");
                            String date = correctTheDate(objectAtThisIndex.getString("created_at"));

                            //Getting each of the category rate to show proper category
                            StringTokenizer tokenizerForCategoryRate = new StringTokenizer(allCategoryRate, ",");

                            //Getting each of the category quantity
                            StringTokenizer tokenizerForCategoryQuantity = new StringTokenizer(allCategoryQuantity, ",");

                            StringBuilder theFinalCategoryString = new StringBuilder();
                            int index = 0;

                            //Iterating through all the rate cards to show in the list
                            while (tokenizerForCategoryRate.hasMoreElements()) {
                                index++;
                                theFinalCategoryString.append(index + ".) " +aMapForRateCards.get(tokenizerForCategoryRate.nextElement())+" - " + tokenizerForCategoryQuantity.nextToken()+"\n");
                            }

                            AnExpense expenseObject = new AnExpense(expenseId, customerId, vendorName, serviceRequestId, theServiceName, theSubServiceName, theFinalCategoryString.toString(), totalServicesCharge, totalMaterialCost, status, date, discount);
                            if(aMapForTotalExtraCharges.get(expenseId) != null) {

                                int howManyTimesThisExpenseHasOccuredInExtraChargeTable = aMapForTotalExtraCharges.get(expenseId);

                                expenseObject.allExtraCharges = new ArrayList<>();

                                for(int j = 0; j < howManyTimesThisExpenseHasOccuredInExtraChargeTable; j++) {
                                    JSONObject objectAtThisIndexInExtraChargesArray = allExtraChargeSerialNumbers.getJSONObject(indexOfStaticSerialNumberArray);
                                    AnExtraCharge extraCharge = new AnExtraCharge(objectAtThisIndexInExtraChargesArray.getString("sno"), objectAtThisIndexInExtraChargesArray.getString("material"), objectAtThisIndexInExtraChargesArray.getString("quantity"), objectAtThisIndexInExtraChargesArray.getString("cost"));
                                    expenseObject.allExtraCharges.add(extraCharge);
                                    indexOfStaticSerialNumberArray++;
                                }
                            }

                            theListOfAllExpenses.add(expenseObject);
                        }

                        AdapterForExpense adapterForExpense = new AdapterForExpense(theListOfAllExpenses, EstimateExpense.this);
                        theWorkHistoryListView.setAdapter(adapterForExpense);
                        theRootLayout.setBackgroundColor(Color.WHITE);
                    } catch (JSONException jsonException) {
                        Snackbar.make(theRootLayout, "Nothing to show here. ", 4 * 1000).setAction("ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        }).show();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideMessage();
                    Snackbar.make(theRootLayout, "Nothing to show here.", 4 * 1000).setAction("ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    }).show();
                    Log.i("Expenses", "Error occurred!" + error.toString());
                }
            });
            Volley.newRequestQueue(EstimateExpense.this).add(request);
        } else {
            Snackbar.make(theRootLayout, "Please login first.", 4000).show();
        }
    }

    /**
     * This method is use to hide the progress bar and the message once the data gets loaded completely
     */
    private void hideMessage() {
        pleaseWaitProgressBar.setVisibility(View.GONE);
        pleaseWaitTexts.setVisibility(View.GONE);
    }

    /**
     * Method used in case of back press
     */
    public void finishActivity(View theView) {
        onBackPressed();
    }

    /**
     * method used to correct the date formats
     */
    public String correctTheDate(String dateToCorrect) {
        return dateToCorrect.substring(8, 10) + "-" + dateToCorrect.substring(5, 7) + "-" + dateToCorrect.substring(0, 4);
    }

}
