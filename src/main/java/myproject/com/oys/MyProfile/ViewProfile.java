/*
 * Shows stored user details from the "myloginapp" shared preferences and offers edit and sign-out
 * actions. onCreate binds the views, applies the two asset fonts, and copies the stored name,
 * email, contact number, date of birth and gender into the value fields. Edit opens EditProfile
 * and closes this screen. Sign-out asks for confirmation, clears the preferences file and opens
 * Home.
 */
package myproject.com.oys.MyProfile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import myproject.com.oys.Home;
import myproject.com.oys.R;

public class ViewProfile extends AppCompatActivity {

    /**
     * Read once in onCreate, so preference changes made while this screen stays open are not shown
     * until it is recreated.
     */
    String spuser_id, spname, spemail, spcontactno, spdob,spgender;

    ImageView back;
    /**
     * txt-prefixed views are labels set in the dark font; text-prefixed views hold the values, use
     * the light font and are filled from preferences.
     */
    TextView textname,textemail,textcontact,textdob,textgender,my_profile,txtname,txtemail,txtcontact,txtdob,txtgender;
    Button btn_edit,btn_signout;
    Typeface lightfonts,darkfonts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);


        back=(ImageView)findViewById(R.id.back);
        textname=(TextView)findViewById(R.id.textname);
        textcontact=(TextView)findViewById(R.id.textcontact);
        textemail=(TextView)findViewById(R.id.textemail);
        textdob=(TextView)findViewById(R.id.textdob);
        textgender=(TextView)findViewById(R.id.textgender);
        my_profile=(TextView)findViewById(R.id.my_profile);
        txtname=(TextView)findViewById(R.id.txtname);
        txtcontact=(TextView)findViewById(R.id.txtcontact);
        txtemail=(TextView)findViewById(R.id.txtemail);
        txtdob=(TextView)findViewById(R.id.txtdob);
        txtgender=(TextView)findViewById(R.id.txtgender);
        btn_edit=(Button)findViewById(R.id.edit);
        btn_signout=(Button)findViewById(R.id.signout);


        lightfonts = Typeface.createFromAsset(getAssets(), "lightroboto.ttf");
        darkfonts = Typeface.createFromAsset(getAssets(), "Darkroboto2.ttf");
        /////////Set Fonts
        my_profile.setTypeface(darkfonts);
        txtname.setTypeface(darkfonts);
        txtcontact.setTypeface(darkfonts);
        txtemail.setTypeface(darkfonts);
        txtdob.setTypeface(darkfonts);
        txtgender.setTypeface(darkfonts);
        textname.setTypeface(lightfonts);
        textemail.setTypeface(lightfonts);
        textcontact.setTypeface(lightfonts);
        textdob.setTypeface(lightfonts);
        textgender.setTypeface(lightfonts);
        btn_edit.setTypeface(darkfonts);
        btn_signout.setTypeface(darkfonts);



        // Every field missing from the preferences shows "Not Available" instead of being blank.
        SharedPreferences sp = getSharedPreferences("myloginapp", MODE_PRIVATE);

        spuser_id = sp.getString("id", "Not Available");
        spname = sp.getString("name", "Not Available");
        spemail = sp.getString("email", "Not Available");
        spcontactno = sp.getString("contactno", "Not Available");
        spdob = sp.getString("dob", "Not Available");
        spgender = sp.getString("gender", "Not Available");

        textname.setText(spname);
        textemail.setText(spemail);
        textcontact.setText(spcontactno);
        textdob.setText(spdob);
        textgender.setText(spgender);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing this screen means the next visit runs onCreate again and rereads the
                // preferences.
                Intent intent = new Intent(getApplicationContext(), EditProfile.class);
                startActivity(intent);
                finish();
                finish();
            }
        });






        btn_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               logout();
            }
        });
    }

    /**
     * Asks for confirmation before anything is removed; only "Yes" changes stored data.
     */
    private void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to logout?");            //Setting message manually and performing action on button click

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = getSharedPreferences("myloginapp", MODE_PRIVATE).edit();
                // clear drops every key in the file, not only the login ones, so each field here
                // falls back to "Not Available" afterwards.
                editor.clear();
                // commit writes synchronously, so the cleared state is saved before this screen
                // closes and Home starts.
                editor.commit();
                // finish only schedules closing, so the startActivity call after it still runs.
                finish();

                Intent intent = new Intent(ViewProfile.this,Home.class);
                startActivity(intent);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            // The dialog dismisses itself on this button, so nothing else is needed.
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'No' Button
            }

        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();

        this.finish();
        this.finish();
        this.finish();
    }
}
