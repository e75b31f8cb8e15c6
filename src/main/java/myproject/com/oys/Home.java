/*
 * Builds its options menu from two parallel arrays and opens the screen whose index matches the
 * chosen item; the page-change callbacks do nothing.
 */
package myproject.com.oys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

import myproject.com.oys.Chat.UserChat;
import myproject.com.oys.MyProfile.Contact;
import myproject.com.oys.MyProfile.ViewAddress;
import myproject.com.oys.MyProfile.ViewProfile;

/**
 * The home screen: the image slider, the services grid and the testimonials, with an options
 * menu that opens the app's other screens.
 */
public class Home extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener {

    /**
     * TITLES and SCREENS are matched by position, so TITLES[7] "Chat" opens SCREENS[7] UserChat;
     * both arrays must change together and keep equal length.
     */
    static final String[] TITLES = {"Search", "Login", "My Profile", "My Addresses", "My Orders", "Estimates",
            "Refer and Earn", "Chat", "Ask a Query", "FAQs", "About Us", "Privacy Policy", "Terms and Conditions",
            "OYF", "OYG"};
    static final Class<?>[] SCREENS = {SearchSubService.class, Contact.class, ViewProfile.class, ViewAddress.class,
            OrderHistory.class, EstimateExpense.class, ReferEarn.class, UserChat.class, AskQuery.class,
            FaqsActivity.class, AboutUs.class, Privacy.class, TermsAndCondition.class, Oyf.class, Oyg.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < TITLES.length; i++) {
            // The item id and the order are both the array index, which onOptionsItemSelected uses
            // to find the screen.
            menu.add(Menu.NONE, i, i, TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens a new instance of the matched screen on each selection and reports the item as
        // handled.
        startActivity(new Intent(this, SCREENS[item.getItemId()]));
        return true;
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener; slider paging triggers no action here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
