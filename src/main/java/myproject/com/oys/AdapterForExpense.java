/*
 * Binds a list of AnExpense records to rows built from the an_expense layout, showing the newest
 * record first. For each row, getView fills the summary fields and inserts a materials table into
 * the row's TableLayout when the record has extra charges. It then computes a grand total. Finally
 * it either wires the Continue and Cancel buttons or shows the status that has already been
 * decided. A button press starts changeMyStatus, which posts the customer id, row id and chosen
 * status ("1" for continue, "0" for cancel) to the status endpoint. A reply of exactly "1" makes
 * restartActivity replace the hosting activity with a new EstimateExpense.
 */
package myproject.com.oys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import myproject.com.oys.ModelView.RequestHandler;

public class AdapterForExpense extends ArrayAdapter<AnExpense>
{

    /**
     * Endpoint that changeMyStatus posts to; it receives the customerid, id and status fields.
     */
    String CHANGE_THE_STATUS = "http://www.service-orders.example/appapi/update_the_status.php";


    /**
     * This needs to be an Activity rather than a plain Context, because getView calls
     * getLayoutInflater and restartActivity calls finish on it.
     */
    Activity context;
    /**
     * This is the same list handed to the ArrayAdapter superclass; getView indexes into it
     * directly, counting from the end.
     */
    List<AnExpense> objects;



    public AdapterForExpense(List<AnExpense> objects, Activity context) {
        super(context, R.layout.an_expense, objects);
        this.objects = objects;
        this.context = context; // needed for the inflater
    }


    @NonNull
    @Override
    public View
    getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row view is inflated on every call and convertView is never used. As a result, the
        // rows inserted into the table below always go into a freshly inflated table and never
        // pile up from an earlier binding.
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.an_expense, null);

        // The holder exists only for this call and is not stored on the view; it just groups the
        // lookups below.
        ViewHolder holder  = new ViewHolder();



        holder.theVendorId = (TextView)view.findViewById(R.id.theVendorId);
        holder.theServiceRequestId = (TextView)view.findViewById(R.id.theServiceRequestId);
        holder.theGrandTotal = (TextView)view.findViewById(R.id.theGrandTotal);

        holder.theServiceId =(TextView)view.findViewById(R.id.theServiceId);
        holder.theTotalDiscount =(TextView)view.findViewById(R.id.theTotalDiscount);
        holder.theSubServiceId =(TextView)view.findViewById(R.id.theSubServiceId);
        holder.theCategoryRate = (TextView)view.findViewById(R.id.theCategoryRate);
        holder.theTotalServiceCharge = (TextView)view.findViewById(R.id.theTotalServiceCharge);
        holder.theTotalMaterialCost = (TextView)view.findViewById(R.id.theTotalMaterialCost);



        holder.theTable = (TableLayout)view.findViewById(R.id.theTable);


        holder.controlButtons = (RelativeLayout)view.findViewById(R.id.controlButtons);

        holder.theCancelButton = (Button) view.findViewById(R.id.theCancelButton);
        holder.theContinueButton = (Button) view.findViewById(R.id.theContinueButton);

        holder.theMessage = (TextView)view.findViewById(R.id.theMessage);


        holder.currentDate = (TextView) view.findViewById(R.id.currentDate);


        // The record is then taken from the end of the list. With 5 expenses, position 0 reads
        // index 4 and position 4 reads index 0.
        holder.theWholeLayout = (LinearLayout) view.findViewById(R.id.theWholeLayout);


        // newest expense is shown first
        final AnExpense anExpense =  objects.get(objects.size()-1-position);


        /*
         * Now we are going to prepare the table
         *
         */

            if(anExpense.allExtraCharges!=null)
            {
                // A width of 0 with weight 1 gives every cell in a row an equal share of the row's
                // width. The whole materials block is built only when allExtraCharges is non-null.
                // An empty list still produces the subheader, the column header and the closing
                // line.
                TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

                TableRow thisRow1 = new  TableRow(context);

                TextView subHeader = new TextView(context);
                subHeader.setText(" Materials charges:");
                subHeader.setTextColor(Color.BLACK);
                subHeader.setTypeface(null, Typeface.BOLD);
                subHeader.setLayoutParams(params);
                thisRow1.addView(subHeader);

                // Inserting at index 5 requires the inflated table to already hold at least 5
                // rows, because addView with an index beyond the child count throws. The static
                // rows from index 5 onward are pushed below the materials block.
                holder.theTable.addView(thisRow1,5);

                TableRow row = new TableRow(context);

                // header of the material/extra charges
                TextView txt0 = new TextView(context);
                TextView txt1 = new TextView(context);
                TextView txt2 = new TextView(context);
                TextView txt3 = new TextView(context);


                txt0.setText(" S.No.");
                txt1.setText(" Material");
                txt2.setText(" Quantity");
                txt3.setText(" Cost");

                txt0.setTypeface(null, Typeface.BOLD);
                txt1.setTypeface(null, Typeface.BOLD);
                txt2.setTypeface(null, Typeface.BOLD);
                txt3.setTypeface(null, Typeface.BOLD);

                txt0.setLayoutParams(params);
                txt1.setLayoutParams(params);
                txt2.setLayoutParams(params);
                txt3.setLayoutParams(params);

                row.addView(txt0);
                row.addView(txt1);
                row.addView(txt2);
                row.addView(txt3);



                // The column header goes directly under the subheader, at index 6.
                holder.theTable.addView(row,6);
                Log.i("OysDebug", "Found total "+anExpense.allExtraCharges.size()+" ExtraCharges on id "+anExpense.getTheRowId());



                // Charge i is inserted at index i+7. With 3 charges they fill indexes 7, 8 and 9,
                // and the closing line then lands at 10, which is 7 plus the list size.
                for(int i=0;i<anExpense.allExtraCharges.size();i++)
                {

                    AnExtraCharge anExtraCharge = anExpense.allExtraCharges.get(i);

                    TextView t0 = new TextView(context);
                    TextView t1 = new TextView(context);
                    TextView t2 = new TextView(context);
                    TextView t3 = new TextView(context);

                    String s0 =anExtraCharge.getSno();
                    String s1 =anExtraCharge.getMaterial();
                    String s2 =anExtraCharge.getQuantity();
                    String s3 =anExtraCharge.getCost();

                    t0.setText(" "+s0);
                    t1.setText(" "+s1);
                    t2.setText(" "+s2);
                    t3.setText(" "+s3);

                    t0.setLayoutParams(params);
                    t1.setLayoutParams(params);
                    t2.setLayoutParams(params);
                    t3.setLayoutParams(params);


                    TableRow r = new TableRow(context);

                    r.addView(t0);
                    r.addView(t1);
                    r.addView(t2);
                    r.addView(t3);


                    holder.theTable.addView(r,i+7);

                }



                // now we will draw a black line at the end

                TableRow liner = new TableRow(context);
                TextView line = new TextView(context);
                // This builds a 1-pixel-high black cell that acts as a rule under the last charge
                // row.
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, 1, 4.0f);
                line.setLayoutParams(layoutParams);
                line.setBackgroundColor(Color.BLACK);

                liner.addView(line);
                holder.theTable.addView(liner,7+anExpense.allExtraCharges.size());


            }


        // The date gets the same leading space as the table cells.
        holder.currentDate.setText(" "+anExpense.getThedate());

        holder.theVendorId.setText(anExpense.getVendorid());
        holder.theServiceRequestId.setText(anExpense.getServicerequestid());

        holder.theServiceId.setText(anExpense.getServicesid());
        holder.theSubServiceId.setText(anExpense.getSubservicesid());
        holder.theCategoryRate.setText(anExpense.getCategoryrate());
        holder.theTotalServiceCharge.setText(anExpense.getTotalservicescharge());
        holder.theTotalMaterialCost.setText(anExpense.getTotalmaterialcost());


        holder.theTotalDiscount.setText(anExpense.getDiscount());

        // The discount stays 0 when it is missing or cannot be parsed. Otherwise it is parsed as a
        // float and truncated, so "12.75" becomes 12.
        int theDiscount = 0;

        try {
            theDiscount = (int) Float.parseFloat(anExpense.getDiscount());
            Log.i("OysDebug", "DISCOUNT IS- "+theDiscount);
        }catch (Exception e)
        {
            Log.i("OysDebug", "EXCEPTION- "+e.toString());
        }




        // A missing material cost counts as 0; amounts may have decimals.
        int theMaterialCost = 0;

        try {
            // The cast truncates toward zero, so "99.9" becomes 99.
            theMaterialCost = (int) Float.parseFloat(anExpense.getTotalmaterialcost());
        }catch (Exception e)
        {
            Log.i("OysDebug", "EXCEPTION- "+e.toString());
        }

        // An absent service charge arrives either as null or as the literal text "null". In both
        // cases the total is skipped and theGrandTotal keeps its layout default.
        if(anExpense.getTotalservicescharge()!=null && !anExpense.getTotalservicescharge().equals("null"))
        {
            // Example: a service charge of "500.5" becomes 500, a material cost of "120.8" becomes
            // 120 and a discount of "20" becomes 20, so the total is 500 + 120 - 20 = 600. Because
            // each part is truncated on its own, the total can differ from the exact sum.
            int total = (int) Float.parseFloat(anExpense.getTotalservicescharge()) + theMaterialCost-theDiscount;

            holder.theGrandTotal.setText(total+"");

        }



        // No status, or the text "null", marks an undecided expense. Only then do the buttons get
        // listeners.
        if (anExpense.getStatus() ==null || anExpense.getStatus().equals("null"))
        {
            // The listener captures this row's final anExpense, so each button posts the ids of
            // the row it belongs to. Each press starts a new task.
            holder.theContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context,"Please wait ...",Toast.LENGTH_SHORT).show();

                    changeMyStatus changeMyStatus = new changeMyStatus();
                    changeMyStatus.execute(anExpense.getCustomerid(),anExpense.getTheRowId(),"1");

                }
            });

            holder.theCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context,"Please wait ...",Toast.LENGTH_SHORT).show();

                    changeMyStatus changeMyStatus = new changeMyStatus();
                    changeMyStatus.execute(anExpense.getCustomerid(),anExpense.getTheRowId(),"0");

                }
            });

        }
        else
        {
            Log.i("OysDebug", "Status is "+anExpense.getStatus());
            // A decided row replaces both buttons with a coloured message.
            holder.theContinueButton.setVisibility(View.GONE);
            holder.theCancelButton.setVisibility(View.GONE);
            holder.theMessage.setVisibility(View.VISIBLE);
            holder.theMessage.setTextColor(Color.parseColor("#325443"));
            holder.theMessage.setBackgroundColor(Color.parseColor("#98c7af"));
            // Only "0" reads as cancelled; any other status, such as "1", shows Accepted.
            holder.theMessage.setText(anExpense.getStatus().equals("0") ? " Cancelled." : " Accepted.");

        }


        return view;
    }

    /**
     * Finishes the hosting activity and then starts a new EstimateExpense in its place.
     */
    private void restartActivity() {
        Intent intent = new Intent(context, EstimateExpense.class);
        context.finish();
        context.startActivity(intent);
    }

    /**
     * The holder's fields are set once per getView call and carry no state between calls.
     */
    class ViewHolder
    {
        TextView theVendorId, theServiceRequestId, theGrandTotal;
        TextView theServiceId, theSubServiceId, theCategoryRate, theTotalServiceCharge, theTotalMaterialCost, theTotalDiscount;
        TableLayout theTable;
        RelativeLayout controlButtons;
        Button theCancelButton, theContinueButton;

        TextView theMessage;

        TextView currentDate;

        LinearLayout theWholeLayout;
    }



    /**
     * Posts a status change off the UI thread and returns the raw reply body to onPostExecute,
     * which runs on the UI thread.
     */
    class changeMyStatus extends AsyncTask<String,Void,String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Callers must pass exactly three strings, in this order: customer id, row id, status.
            String customerid  = params[0];
            String theid  = params[1];
            String status   = params[2];


            RequestHandler requestHandler = new RequestHandler();
            HashMap<String,String> hashMap = new HashMap<>();

            hashMap.put("customerid",customerid);
            hashMap.put("id",theid);
            hashMap.put("status",status);

            String result = requestHandler.sendPostRequest(CHANGE_THE_STATUS,hashMap);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);



                // Success requires the body to equal "1" exactly. Anything else, including "1"
                // with surrounding whitespace, is logged and answered with the generic error
                // toast.
                if(result.equals("1"))
                {
                    restartActivity();



                }
                else
                {

                    Log.i("OysDebug", "RESPONSE IS-  " + result);
                    Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();

                }
            }




    }




}
