/*
 * Drives the sub-service screens through Driver: the card list, the three-tab detail screen, the
 * FAQ screen, search and the rate-card checkout. Most tests reach the detail screen through
 * tapRepair, which opens Plumbing's list and taps its first card as a user would. page() finds a
 * tab's fragment among those the activity's fragment manager holds. Timing tests capture AsyncTask
 * work in a list so that screens can be destroyed, or text typed, before their data arrives; the
 * captured tasks are then run by hand.
 */
package myproject.com.oys;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import myproject.com.oys.Fragment.AboutSubservices;
import myproject.com.oys.Fragment.RateCardSubservices;
import myproject.com.oys.Fragment.SubservicesFAQs;
import myproject.com.oys.MyProfile.Contact;

import static myproject.com.oys.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sub-services: their list, their three tabs, the FAQ screen, search and the rate-card checkout. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** Opens Plumbing's sub-services and taps the first, Tap Repair, as a user does. */
    private ViewMoreSubservices tapRepair() throws Exception {
        // Service 1 lists two sub-service cards; the first card opens Tap Repair, sub-service 5.
        SubservicesView plumbing = start(SubservicesView.class, new Intent().putExtra("service_id", "1").putExtra("service_name", "Plumbing"));
        LinearLayout cards = plumbing.findViewById(R.id.subservices);
        waitFor(() -> cards.getChildCount() == 2);
        cards.getChildAt(0).performClick();
        return follow(ViewMoreSubservices.class);
    }

    /**
     * Returns the first fragment of that type, or null; a tab's fragment may not exist until the
     * tab is selected.
     */
    private static <T extends Fragment> T page(ViewMoreSubservices screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    @Test
    public void subservicesListAndOneOpensItsDetails() throws Exception {
        ViewMoreSubservices details = tapRepair();
        assertEquals("Tap Repair", text(details, R.id.subservice_name));
        assertEquals("5", details.subservice_id());
        assertEquals("1", details.service_id());
        assertTrue(details.subservice_image().endsWith("/storage/app/avatars/subservice/tap.png"));
    }

    @Test
    public void descriptionRateCardAndFaqTabs() throws Exception {
        ViewMoreSubservices details = tapRepair();
        View about = page(details, AboutSubservices.class).getView();
        String shown = text(about, R.id.des);
        // The description is cut to 504 characters, ending in " ..."; View More shows the full
        // text and View Less puts back the exact cut text.
        assertEquals(504, shown.length());
        assertTrue(shown.endsWith(" ..."));
        about.findViewById(R.id.theViewMoreButton).performClick();
        String full = text(about, R.id.des);
        assertTrue(full.startsWith("Leaking tap or loose handle? Our plumber's visit covers checking the tap, fixing washers... and testing"));
        assertEquals(View.VISIBLE, about.findViewById(R.id.theViewLessButton).getVisibility());
        about.findViewById(R.id.theViewLessButton).performClick();
        assertEquals(shown, text(about, R.id.des));

        LinearLayout rates = page(details, RateCardSubservices.class).getView().findViewById(R.id.ratecard);
        waitFor(() -> rates.getChildCount() == 3);
        ViewGroup first = (ViewGroup) ((CardView) rates.getChildAt(0)).getChildAt(0);
        assertEquals("Tap repair", ((TextView) first.getChildAt(0)).getText().toString());
        // The price is prefixed by the rupee sign.
        assertEquals("\u20B9150", ((TextView) first.getChildAt(1)).getText().toString());
        // Idling lets layout finish, so each price view's width can be compared with the measured
        // width of its text, which checks that no price is clipped.
        shadowOf(Looper.getMainLooper()).idle();
        for (int row = 0; row < 3; row++) {
            TextView price = (TextView) ((ViewGroup) ((CardView) rates.getChildAt(row)).getChildAt(0)).getChildAt(1);
            assertTrue(price.getWidth() >= price.getPaint().measureText(price.getText().toString()));
        }

        TabLayout tabs = details.findViewById(R.id.simpleTabLayout);
        assertEquals(3, tabs.getTabCount());
        // Selecting the third tab creates the FAQ fragment, so its view is waited for before it is
        // read.
        tabs.getTabAt(2).select();
        waitFor(() -> page(details, SubservicesFAQs.class).getView() != null);
        ExpandableListView faqs = page(details, SubservicesFAQs.class).getView().findViewById(R.id.myList);
        waitFor(() -> faqs.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("Do you bring the parts?", text(faqs.getChildAt(0), R.id.heading));
    }

    @Test
    public void screensLeftBeforeTheirListsLoadDoNotBuildThem() throws Exception {
        // Every AsyncTask started from here on is held in the list and not run, so all three
        // screens are destroyed before their data arrives.
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<SubservicesView> plumbing = Robolectric.buildActivity(SubservicesView.class,
                new Intent().putExtra("service_id", "1").putExtra("service_name", "Plumbing")).setup();
        LinearLayout cards = plumbing.get().findViewById(R.id.subservices);
        plumbing.pause().stop().destroy();
        ActivityController<ViewMoreSubservices> details = Robolectric.buildActivity(ViewMoreSubservices.class, new Intent()
                .putExtra("subservice_id", "5").putExtra("service_id", "1").putExtra("subservice_name", "Tap Repair")
                .putExtra("subservice_des", "Tap repair").putExtra("subservice_image", "tap.png")).setup();
        LinearLayout rates = page(details.get(), RateCardSubservices.class).getView().findViewById(R.id.ratecard);
        details.pause().stop().destroy();
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        SliderLayout slider = home.get().findViewById(R.id.slider);
        home.pause().stop().destroy();
        // The held requests run only after each screen is destroyed; the empty card list, rate
        // card and slider indicator show that their results are dropped.
        for (Runnable request : requests)
            request.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, cards.getChildCount());
        assertEquals(0, rates.getChildCount());
        assertEquals(0, slider.getPagerIndicator().getChildCount());
    }

    @Test
    public void bookNowOpensPaymentWhenLoggedInAndContactWhenNot() throws Exception {
        // No user is logged in yet, so Book Now on the About tab opens Contact.
        ViewMoreSubservices details = tapRepair();
        page(details, AboutSubservices.class).getView().findViewById(R.id.book_now).performClick();
        started(Contact.class);

        loggedInUser(0);
        ViewMoreSubservices again = tapRepair();
        ((TabLayout) again.findViewById(R.id.simpleTabLayout)).getTabAt(2).select();
        waitFor(() -> page(again, SubservicesFAQs.class).getView() != null);
        // Once logged in, the FAQ tab's Book Now opens OrderPayment with this sub-service's id and
        // name.
        page(again, SubservicesFAQs.class).getView().findViewById(R.id.book_now).performClick();
        Intent payment = started(OrderPayment.class);
        assertEquals("5", payment.getStringExtra("subservice_id"));
        assertEquals("Tap Repair", payment.getStringExtra("subservice_name"));
    }

    @Test
    public void faqScreenListsQuestionsAndShowsAnAnswer() throws Exception {
        FaqsActivity screen = start(FaqsActivity.class);
        ExpandableListView faqs = screen.findViewById(R.id.myList);
        waitFor(() -> faqs.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("Is the repair guaranteed?", text(faqs.getChildAt(1), R.id.heading));
        faqs.expandGroup(1);
        // Expanding group 1 adds its answer row, so three children are shown: two headings, with
        // the answer after the second.
        waitFor(() -> faqs.getChildCount() == 3);
        assertEquals("A leak that comes back within thirty days is fixed again free.", text(faqs.getChildAt(2), R.id.childItem));
    }

    @Test
    public void searchOffersMatchingSubservicesAndOpensTheChosenOne() throws Exception {
        // The list load is held back so that "Fan" can be typed before the names arrive.
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        SearchSubService search = start(SearchSubService.class);
        AutoCompleteTextView box = search.findViewById(R.id.autoComplete);
        // Typed before the list has loaded.
        box.setText("Fan");
        // The autocomplete filter runs on its own worker thread; sleeping and then idling lets it
        // finish against the still-empty list.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Running the held load fills five names; the typed text must then match just one of them.
        requests.get(0).run();
        waitFor(() -> search.listsubservicename.size() == 5 && box.getAdapter().getCount() == 1);
        assertEquals("Fan Installation", box.getAdapter().getItem(0));
        // The item is chosen with null views, as only its position is used here.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Intent details = started(ViewMoreSubservices.class);
        assertEquals("7", details.getStringExtra("subservice_id"));
        assertEquals("2", details.getStringExtra("service_id"));
    }

    @Test
    @Config(qualifiers = "w900dp")
    public void rateCardTicksSumPricesAndCheckoutPassesThem() throws Exception {
        RequestRateCard card = start(RequestRateCard.class, new Intent().putExtra("service_id", "1").putExtra("subservice_id", "5")
                .putExtra("subservice_name", "Tap Repair").putExtra("image", "http://www.app-backend.example/storage/app/avatars/subservice/tap.png"));
        waitFor(() -> card.checkBoxes != null && card.checkBoxes.length == 3);
        card.checkBoxes[0].performClick();
        card.checkBoxes[1].performClick();
        // Ticking Tap repair, 150, and Tap replacement, 250, gives 150 + 250 = 400 and a count of
        // 2; unticking the first leaves 400 − 150 = 250.
        assertEquals("400", text(card, R.id.ratetext));
        assertEquals("2", text(card, R.id.cartcount));
        assertEquals("[Tap repair, Tap replacement]", text(card, R.id.category));
        card.checkBoxes[0].performClick();
        assertEquals("250", text(card, R.id.ratetext));
        assertEquals("[Tap replacement]", text(card, R.id.category));
        assertEquals(View.VISIBLE, card.findViewById(R.id.footer).getVisibility());
        click(card, R.id.checkoutbutton);
        Intent payment = started(OrderPayment.class);
        // Checkout passes the running total and the ticked names to OrderPayment as strings.
        assertEquals("250", payment.getStringExtra("price"));
        assertEquals("[Tap replacement]", payment.getStringExtra("catagory"));
        assertEquals("5", payment.getStringExtra("subservice_id"));
    }
}
