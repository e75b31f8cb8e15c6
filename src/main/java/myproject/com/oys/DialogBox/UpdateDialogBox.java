/*
 * Shows a full-screen, untitled update prompt over the given activity and, once created, asks the
 * backend whether a newer release must be installed. onCreate binds the three buttons and their
 * fonts, then starts a background GET whose result decides which buttons stay visible. Both update
 * buttons open the store listing and finish the host activity. The not-now button opens Home and
 * finishes the host, so every choice leaves the activity the dialog was shown from.
 */
package myproject.com.oys.DialogBox;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import myproject.com.oys.Home;
import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDialogBox extends Dialog {
    /**
     * Host activity; every button handler starts the next screen from it and then finishes it.
     */
    public Activity c;
    public Dialog d;
    public Button not_now, btnupdate_now,fullupdatebutton;
    TextView tvdialog_title,tvdialog_content;
    private String JSON_STRING;
    JSONObject jsonObject = null, jo;
    int latestversion,latestversion2;
    Typeface lightfonts, darkfonts;
    public UpdateDialogBox(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_update_dialog_box);
        tvdialog_title=(TextView)findViewById(R.id.dialog_title);
        tvdialog_content=(TextView)findViewById(R.id.dialog_content);
        btnupdate_now = (Button) findViewById(R.id.update_now);
        not_now = (Button) findViewById(R.id.not_now);
        fullupdatebutton=(Button)findViewById(R.id.fullupdatebutton);

        //font
        lightfonts = Typeface.createFromAsset(getContext().getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getContext().getAssets(), "Darkroboto2.ttf");
        tvdialog_title.setTypeface(lightfonts);
        tvdialog_content.setTypeface(lightfonts);
        btnupdate_now.setTypeface(darkfonts);
        fullupdatebutton.setTypeface(darkfonts);


        btnupdate_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=myproject.com.oys"));
                c.startActivity(intent);
                c.finish();
            }
        });
        not_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent nav=new Intent(getContext(),Home.class);
                c.startActivity(nav);
                c.finish();
            }
        });
        fullupdatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=myproject.com.oys"));
                c.startActivity(intent);
                c.finish();
            }
        });
        // Called last, so the buttons it may hide are already bound when the response arrives.
        getJSONservices();
    }
    private void getJSONservices() {
        // The request runs off the UI thread in doInBackground; the views are touched only in
        // onPostExecute, which runs on the UI thread.
        class GetJSON extends AsyncTask<Void,Void,String> {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Non-cancelable progress dialog that stays up until the response comes back.
                loading = ProgressDialog.show(getContext(),"Processing","Please wait",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                JSON_STRING = s;
                // Local release number compared with the server value. With "update":"2" the check
                // 2 > 1 holds, so only the full update button stays; with "1" the default buttons
                // remain.
                latestversion2=1;
                try {
                    JSONObject object = new JSONObject(JSON_STRING);
                    // The server sends the number as a string, so it is read with getString and
                    // parsed; a response that is not JSON or lacks the key lands in the catch and
                    // leaves the buttons as they were.
                    latestversion = Integer.parseInt(object.getString("update"));


                    if (latestversion > latestversion2) {
                        // Hides both normal choices so the only way on is the store.
                        not_now.setVisibility(View.GONE);
                        btnupdate_now.setVisibility(View.GONE);
                        fullupdatebutton.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                RequestHandler requestHandlerr = new RequestHandler();
                String updatnotnow = "http://www.backend-host.example/oysappapi/NotNowFunction.php";
                String s = requestHandlerr.sendGetRequest(updatnotnow);
                return s;
            }
        }
        GetJSON gj = new GetJSON();
        gj.execute();
    }
}
