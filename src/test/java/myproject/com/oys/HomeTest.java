/*
 * Tests Home's grids, image slider, testimonials and options menu, and the static and web pages
 * that Home opens. Each screen is started through Driver.start, and waitFor runs the main looper
 * until data from the backend has arrived. Screens that Home opens are not built; the test only
 * checks the Intent that Home starts, through started().
 */
package myproject.com.oys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import myproject.com.oys.Chat.UserChat;
import myproject.com.oys.MyProfile.Contact;
import myproject.com.oys.MyProfile.ViewAddress;
import myproject.com.oys.MyProfile.ViewProfile;

import static myproject.com.oys.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, and the screens that only Home opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsSliderServicesAndTestimonialsAndAServiceOpensItsSubservices() throws Exception {
        Home home = start(Home.class);
        GridView services = home.findViewById(R.id.gridView1);
        // More than one child must be laid out, because the second service cell is clicked below;
        // the other grid stays hidden.
        waitFor(() -> services.getVisibility() == View.VISIBLE && services.getAdapter().getCount() == 4 && services.getChildCount() > 1);
        assertEquals(View.GONE, home.findViewById(R.id.gridView).getVisibility());
        SliderLayout slider = home.findViewById(R.id.slider);
        waitFor(() -> slider.getCurrentSlider() != null);
        assertTrue(slider.getCurrentSlider().getUrl().contains("/storage/app/avatars/slider/offer"));
        ViewPager testimonials = home.findViewById(R.id.view_pager);
        assertEquals(3, testimonials.getAdapter().getCount());
        assertEquals("Vikram Rao", text(testimonials.getChildAt(0), R.id.clientname));
        // Jumping to the last page and back leaves the ViewPager holding the current page and one
        // neighbour, so two children remain rather than three.
        testimonials.setCurrentItem(2, false);
        testimonials.setCurrentItem(0, false);
        assertEquals(2, testimonials.getChildCount());

        services.getChildAt(1).performClick();
        Intent subservices = started(SubservicesView.class);
        // The second cell carries the service with id "2".
        assertEquals("2", subservices.getStringExtra("service_id"));
        assertEquals("Electrician", subservices.getStringExtra("service_name"));
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        Home home = start(Home.class);
        Class<?>[] screens = {SearchSubService.class, Contact.class, ViewProfile.class, ViewAddress.class,
                OrderHistory.class, EstimateExpense.class, ReferEarn.class, UserChat.class, AskQuery.class,
                FaqsActivity.class, AboutUs.class, Privacy.class, TermsAndCondition.class, Oyf.class, Oyg.class};
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        // Entries are checked in menu order, so the list above must match both the count and the
        // position of each menu item.
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            home.onOptionsItemSelected(menu.getItem(i));
            // The raw Class cast lets the same started() that checks the class accept each entry
            // of the Class<?> array.
            started((Class) screens[i]);
        }
    }

    @Test
    public void staticPagesOpenAndWebPagesLoadTheirSites() {
        assertEquals("About Us", text(start(AboutUs.class), R.id.about));
        assertEquals("Privacy Policy", text(start(Privacy.class), R.id.term));
        assertEquals("Terms and Conditions", text(start(TermsAndCondition.class), R.id.term));
        assertEquals("http://www.food-app.example", shadowOf((WebView) start(Oyf.class).findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("http://shop.example", shadowOf((WebView) start(Oyg.class).findViewById(R.id.webview)).getLastLoadedUrl());

        // A redirect starts a second load before the first finishes; no loading dialog stays.
        for (Class<? extends Activity> site : Arrays.asList(Oyf.class, Oyg.class)) {
            WebView page = start(site).findViewById(R.id.webview);
            WebViewClient client = shadowOf(page).getWebViewClient();
            // A second onPageStarted comes before any onPageFinished, as with a redirect; the
            // single onPageFinished must still leave no loading dialog showing.
            client.onPageStarted(page, "http://www.example.com/", null);
            client.onPageStarted(page, "http://www.example.com/home", null);
            client.onPageFinished(page, "http://www.example.com/home");
            for (Dialog shown : ShadowDialog.getShownDialogs())
                assertFalse(shown.isShowing());
        }
    }
}
