/*
 * Drives the booking, order and estimate screens through Driver and checks both what they show and
 * what the backend stored. Each test logs in a fresh user with a chosen wallet balance, or sets
 * only the stored id, and saves addresses into the local database. It then starts a screen, types
 * and clicks, and uses waitFor to run the main looper until the screen or the backend reaches the
 * expected state. Results are read back with requests(), which keeps only the current user's rows
 * from the backend's whole state. Tests that check timing capture AsyncTask work in a list and run
 * it by hand.
 */
package myproject.com.oys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myproject.com.oys.ModelView.RequestHandler;

import static myproject.com.oys.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** Booking a service, the booked order, the order history and the expense estimates. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * One day past now, in the app's date format with day and month unpadded, so booking tests
     * never fall on today's slots.
     */
    private static final String TOMORROW = new SimpleDateFormat("d/M/yyyy").format(new Date(System.currentTimeMillis() + 86400000L));

    /**
     * Addresses are saved before the screen starts, so OrderPayment can read them as it is
     * created; the extras select Plumbing's Tap Repair, sub-service 5 of service 1.
     */
    private static OrderPayment payment(String... addresses) {
        save(addresses);
        return start(OrderPayment.class, new Intent().putExtra("service_id", "1").putExtra("subservice_id", "5")
                .putExtra("subservice_name", "Tap Repair").putExtra("sub_image", "http://www.app-backend.example/storage/app/avatars/subservice/tap.png"));
    }

    /** The requests that the backend stored for the user. */
    private static JSONArray requests(JSONObject user) throws Exception {
        // The backend keeps every test's requests in one array, so matching on user_id keeps one
        // test's results apart from another's.
        JSONArray all = backend().getJSONArray("requests"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("user_id").equals(user.getString("user_id")))
                mine.put(all.getJSONObject(i));
        return mine;
    }

    /**
     * The validation order is fixed: each click shows only the first failing field. Contact number
     * is checked first for empty and then for length, then the house number, and last the
     * time-slot prompt.
     */
    @Test
    public void paymentChecksContactHouseNumberCityAndTodaysSlots() throws Exception {
        loggedInUser(0);
        OrderPayment pay = payment("Pune, Maharashtra");
        type(pay, R.id.contact_number, "");
        click(pay, R.id.book_now);
        assertEquals("FIELD CANNOT BE EMPTY", error(pay, R.id.contact_number));
        type(pay, R.id.contact_number, "12345");
        click(pay, R.id.book_now);
        assertEquals("PLEASE ENTER VALID 10 DIGIT MOBILE NUMBER", error(pay, R.id.contact_number));
        type(pay, R.id.contact_number, "9812345678");
        click(pay, R.id.book_now);
        assertEquals("FIELD CANNOT BE EMPTY", error(pay, R.id.houseno));
        type(pay, R.id.houseno, "B-12");
        click(pay, R.id.book_now);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.spinertext).getVisibility());

        // current_time is set to 19 before the date is touched, and the date is moved away and
        // back to today, so the slot list is rebuilt with that hour; only one entry is then
        // expected, and booking is refused.
        OrderPayment evening = payment("Jaipur, Rajasthan, India");
        evening.current_time = "19";
        type(evening, R.id.date, TOMORROW);
        type(evening, R.id.date, evening.current_date);
        Spinner slots = evening.findViewById(R.id.spintime);
        assertEquals(1, slots.getAdapter().getCount());
        type(evening, R.id.houseno, "B-12");
        waitFor(() -> slots.getSelectedView() != null);
        click(evening, R.id.book_now);
        assertEquals("Please Change Date", ((TextView) slots.getSelectedView()).getText().toString());
        noneStarted();
    }

    @Test
    public void bookingWithTheWalletDiscountStoresTheRequestAndOrderBookedUpdatesTheWallet() throws Exception {
        // With a balance of 100 the screen shows "100 INR" and the request stores a discount of
        // 25; once OrderBooked opens, the wallet drops to 75 (100 − 25).
        JSONObject user = loggedInUser(100);
        OrderPayment pay = payment("Jaipur, Rajasthan, India");
        waitFor(() -> text(pay, R.id.mybalanceorder).equals("100 INR"));
        type(pay, R.id.houseno, "B-12 ");
        type(pay, R.id.date, TOMORROW);
        click(pay, R.id.book_now);
        // The AlertDialog shows only after the request is stored, so the backend is read after
        // waiting for it.
        waitFor(() -> dialog(AlertDialog.class) != null);
        JSONObject request = requests(user).getJSONObject(0);
        assertEquals("25", request.getString("discount"));
        assertEquals("B-12 Jaipur, Rajasthan, India", request.getString("service_address"));
        assertEquals(TOMORROW, request.getString("date"));
        // Tomorrow has no past slots, so the first slot of the day is the one sent.
        assertEquals("8AM-10AM", request.getString("time"));
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent booked = started(OrderBooked.class);
        assertEquals(request.getString("id"), booked.getStringExtra("order_id"));

        OrderBooked order = Robolectric.buildActivity(OrderBooked.class, booked).setup().get();
        assertEquals(request.getString("id"), text(order, R.id.orderno));
        waitFor(() -> backendUser("id", user.getString("user_id")).getInt("balance") == 75);
        click(order, R.id.track);
        started(OrderHistory.class);
    }

    /**
     * A balance of 20 is shown as low: the request stores a discount of 0, OrderBooked toasts the
     * balance, and the wallet stays at 20.
     */
    @Test
    public void bookingWithALowBalanceGetsNoDiscountAndKeepsTheWallet() throws Exception {
        JSONObject user = loggedInUser(20);
        OrderPayment pay = payment("Jaipur, Rajasthan, India");
        waitFor(() -> text(pay, R.id.mybalanceorder).equals("Your balance is low 20"));
        type(pay, R.id.houseno, "7");
        type(pay, R.id.date, TOMORROW);
        click(pay, R.id.book_now);
        waitFor(() -> dialog(AlertDialog.class) != null);
        assertEquals("0", requests(user).getJSONObject(0).getString("discount"));
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(OrderBooked.class);
        waitFor(() -> toast().equals("20"));
        assertEquals(20, backendUser("id", user.getString("user_id")).getInt("balance"));
    }

    @Test
    public void bookingWhenTheWalletCannotBeReadGetsNoDiscount() throws Exception {
        JSONObject user = loggedInUser(100);
        // Replacing the stored contact number with an unused one makes the wallet lookup fail, so
        // the screen toasts "User not found" and then books with no discount.
        RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", 0).edit().putString("contactno", newNumber()).commit();
        OrderPayment pay = payment("Jaipur, Rajasthan, India");
        waitFor(() -> "User not found".equals(toast()));
        type(pay, R.id.houseno, "7");
        type(pay, R.id.date, TOMORROW);
        click(pay, R.id.book_now);
        waitFor(() -> dialog(AlertDialog.class) != null);
        assertEquals("0", requests(user).getJSONObject(0).getString("discount"));
    }

    @Test
    public void orderHistoryListsRequestsAndCancelsAProcessingOne() throws Exception {
        JSONObject user = loggedInUser(0);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user.getString("user_id"));
        params.put("subservices_id", "5");
        params.put("service_address", "B-12 Jaipur");
        params.put("date", TOMORROW);
        params.put("time", "2PM-4PM");
        // The request is posted straight to the backend, so the history screen has exactly one row
        // to list.
        String id = new JSONObject(new RequestHandler().sendPostRequest("http://www.service-app.example/appapi/orderservicerequest.php", params)).getString("id");

        OrderHistory history = start(OrderHistory.class);
        ListView list = history.findViewById(R.id.listviewhistory);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Tap Repair", text(row, R.id.orderservicename));
        assertEquals("processing", text(row, R.id.status));
        // The slot cell shows the date and the time on two lines.
        assertEquals(TOMORROW + "\n2PM-4PM", text(row, R.id.slot));
        assertEquals("CANCEL", text(row, R.id.cancelbutton));
        row.findViewById(R.id.cancelbutton).performClick();
        // The executor is swapped only after the list has loaded, so the first task captured is
        // the cancel request started by the dialog's positive button.
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list reloads once the cancel request is done, not before.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Running the captured request by hand is what lets the screen reload itself; the backend
        // status becomes "cancelled" and the row keeps the same id.
        requests.get(0).run();
        started(OrderHistory.class);
        waitFor(() -> requests(user).getJSONObject(0).getString("status").equals("cancelled"));
        assertEquals(id, requests(user).getJSONObject(0).getString("id"));
    }

    @Test
    public void anEmptyHistoryShowsItsDialog() throws Exception {
        // A fresh user has no requests, so the screen shows its empty-history AlertDialog, whose
        // positive button leads to Home.
        loggedInUser(0);
        start(OrderHistory.class);
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(Home.class);
    }

    /**
     * The tall screen lets the ListView lay out both rows as children, since rows off screen get
     * no child view.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void estimatesListExpensesWithMaterialsAndTotalsAndAcceptingOneRecordsIt() throws Exception {
        // Only the stored id is set here, with no login, so the estimates of backend user 1 are
        // listed.
        RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", 0).edit().putString("id", "1").commit();
        EstimateExpense estimates = start(EstimateExpense.class);
        ListView list = estimates.findViewById(R.id.workhistory);
        waitFor(() -> list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("Mahesh", text(newest, R.id.theVendorId));
        assertEquals("1.) Fan installation - 1\n", text(newest, R.id.theCategoryRate));
        assertEquals("390", text(newest, R.id.theGrandTotal));
        // Child 7 of the row's table is the first material row; its name cell starts with a space.
        TableRow material = (TableRow) ((TableLayout) newest.findViewById(R.id.theTable)).getChildAt(7);
        assertEquals(" Wire", ((TextView) material.getChildAt(1)).getText().toString());
        assertEquals("475", text(list.getChildAt(1), R.id.theGrandTotal));
        assertEquals(" Accepted.", text(list.getChildAt(1), R.id.theMessage));

        newest.findViewById(R.id.theContinueButton).performClick();
        EstimateExpense again = follow(EstimateExpense.class);
        // The first row on screen is the backend's second expense, whose status becomes "1" once
        // it is accepted; the old screen finishes and a new one is started.
        assertEquals("1", backend().getJSONArray("expenses").getJSONObject(1).getString("status"));
        assertTrue(estimates.isFinishing());
        ListView updated = again.findViewById(R.id.workhistory);
        waitFor(() -> updated.getChildCount() == 2);
        assertEquals(View.VISIBLE, updated.getChildAt(0).findViewById(R.id.theMessage).getVisibility());
        assertEquals(View.GONE, updated.getChildAt(0).findViewById(R.id.theContinueButton).getVisibility());
    }

    @Test
    public void anEstimateWithADecimalMaterialCostTotalsAndCancellingShowsCancelled() throws Exception {
        // User 2 has a single estimate, whose material cost has a decimal part; its grand total is
        // shown as 192.
        RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", 0).edit().putString("id", "2").commit();
        EstimateExpense estimates = start(EstimateExpense.class);
        ListView list = estimates.findViewById(R.id.workhistory);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("192", text(list.getChildAt(0), R.id.theGrandTotal));
        list.getChildAt(0).findViewById(R.id.theCancelButton).performClick();
        ListView updated = follow(EstimateExpense.class).findViewById(R.id.workhistory);
        waitFor(() -> updated.getChildCount() == 1);
        assertEquals(" Cancelled.", text(updated.getChildAt(0), R.id.theMessage));
    }
}
