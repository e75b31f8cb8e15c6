/*
 * Renders each order from OrderHistory as a row: status, id, dates, service, price, payment mode,
 * slot, address, vendor and a network image. Each row is a map keyed by OrderHistory's constants,
 * held in the list given to the constructor. Rows whose status is "processing" get a cancel
 * button, which hands the order id to OrderHistory.dialogBoxcancel, plus a contact button; other
 * rows hide both and show a second contact button. Both contact buttons place a phone call when
 * the call permission is granted.
 */
package myproject.com.oys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myproject.com.oys.DynamicImage.CustomVolleyRequest;

public class OrderAdapter extends BaseAdapter {
    ArrayList<HashMap<String, String>> data;
    List<String> list_requestid = new ArrayList<>();

    Typeface lightfonts,darkfonts;

    String requestId;

    HashMap<String, String> resultp = new HashMap<String, String>();
    // Declare Variables
    Context context;
    LayoutInflater inflater;
    /**
     * These fields are reassigned on every getView call, so they point at the last row built; the
     * cancel handler reads its id from data by position instead.
     */
    TextView status, id,date,vendorname,servicename,prices,paymentmode,slot,reqdatetime,address;
    ImageLoader imageLoader;
    TextView txtpaid;


    public OrderAdapter(Context context,
                        ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * getItem and getItemId return null and 0, so callers must look rows up in data by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declare Variables

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored; each call inflates a new row view.
        View itemView = inflater.inflate(R.layout.orderhistorydesign, parent,
                false);


        resultp = data.get(position);


        status = (TextView) itemView.findViewById(R.id.status);
        // Capture position and set results to the TextViews

        id = (TextView) itemView.findViewById(R.id.orderid);
        date = (TextView) itemView.findViewById(R.id.reqdate);
        vendorname = (TextView) itemView.findViewById(R.id.vname1);
        servicename = (TextView) itemView.findViewById(R.id.orderservicename);
        prices = (TextView) itemView.findViewById(R.id.prices);
        paymentmode = (TextView) itemView.findViewById(R.id.paymentmode);
        slot = (TextView) itemView.findViewById(R.id.slot);
        address = (TextView) itemView.findViewById(R.id.address);
        reqdatetime = (TextView) itemView.findViewById(R.id.reqdatetime);
        txtpaid = (TextView) itemView.findViewById(R.id.txtpaid);

        NetworkImageView image = (NetworkImageView) itemView.findViewById(R.id.networkimageview);
        Button cancelbutton=(Button)itemView.findViewById(R.id.cancelbutton);

        //CONTACT US Button

        Button button=(Button)itemView.findViewById(R.id.contactbutton);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:5550123456"));
                // Without CALL_PHONE the click does nothing, and no permission request is made
                // from the adapter.
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // TODO: Consider calling
                    //    ActivityCompat#requestPermissions
                    // here to request the missing permissions, and then overriding
                    //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                    //                                          int[] grantResults)
                    // to handle the case where the user grants the permission. See the documentation
                    // for ActivityCompat#requestPermissions for more details.
                    return;
                }
                context.startActivity(intent);
            }
        });

        //GONE CONTACT OYS

        Button goneoys=(Button)itemView.findViewById(R.id.gonecontactoys);

        // Shown only on rows that are not processing, in place of the contact button, and places
        // the same call.
        goneoys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:5550123456"));
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // TODO: Consider calling
                    //    ActivityCompat#requestPermissions
                    // here to request the missing permissions, and then overriding
                    //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                    //                                          int[] grantResults)
                    // to handle the case where the user grants the permission. See the documentation
                    // for ActivityCompat#requestPermissions for more details.
                    return;
                }
                context.startActivity(intent);
            }
        });


        // Capture position and set results to the TextViews

        status.setText(resultp.get(OrderHistory.STATUS));
        id.setText(resultp.get(OrderHistory.ID));
        date.setText(resultp.get(OrderHistory.DATE));
        servicename.setText(resultp.get(OrderHistory.SUB));
        prices.setText(resultp.get(OrderHistory.TAMOUNT));
        paymentmode.setText(resultp.get(OrderHistory.PAYMENTMODE));
        slot.setText(resultp.get(OrderHistory.RDATETIME));
        address.setText("Address:"+resultp.get(OrderHistory.ADDRESS));
        // A missing vendor arrives as the text "null", not a Java null, so it is compared as a
        // string.
        if("null".equals(resultp.get(OrderHistory.VENDORNAME))) {
            vendorname.setText("Not Allocated");
        }
        else{vendorname.setText(resultp.get(OrderHistory.VENDORNAME));}
        // The id is appended each time a row is drawn, so redraws add repeats to list_requestid.
        list_requestid.add(resultp.get(OrderHistory.ID));

        // Reads the status text set just above, so it must stay after that setText; the match is
        // exact and case-sensitive, so "Processing" would hide the cancel button.
        if(status.getText().toString().contentEquals("processing")){
            cancelbutton.setText("CANCEL");
        }else{cancelbutton.setVisibility(View.GONE);button.setVisibility(View.GONE);goneoys.setVisibility(View.VISIBLE);}

        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // While loading, the calendar drawable is shown, and the alert icon if loading fails;
        // setImageUrl then binds the same URL to the view through the loader from
        // CustomVolleyRequest.getInstance.
        imageLoader.get(resultp.get(OrderHistory.IMAGE),
                ImageLoader.getImageListener(image, R.drawable.calender, android.R.drawable.ic_dialog_alert));
        image.setImageUrl(resultp.get(OrderHistory.IMAGE), imageLoader);



        // The context given to the constructor must be an OrderHistory, or the cast in this
        // handler throws ClassCastException.
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Take the id from this row's own data, getView may run several times per row
                requestId = data.get(position).get(OrderHistory.ID);
                ((OrderHistory)context).dialogBoxcancel(requestId);
            }
        });

        return itemView;
    }

}
