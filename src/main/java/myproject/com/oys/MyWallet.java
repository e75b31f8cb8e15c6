/*
 * Shows the balance text passed under the "mybalanceintent" extra, with an up button in the action
 * bar; the intent must carry extras or onCreate throws.
 */
package myproject.com.oys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class MyWallet extends AppCompatActivity {

    TextView mybalance;
    String mybalancestr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mybalance=(TextView)findViewById(R.id.mybalance);
        mybalancestr=getIntent().getExtras().getString("mybalanceintent");
        mybalance.setText(mybalancestr);
    }
}
