package myproject.com.oys;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import myproject.com.oys.ModelView.RequestHandler;
import myproject.com.oys.SqlDatabase.MySqliteOpenHelper;
import myproject.com.oys.SqlDatabase.PlaceClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts screens as the app starts them, runs the main looper and the background
 * work, and talks to the backend stand-in.
 */
class Driver {

    static final String BACKEND = "http://www.app-backend.example/oysappapi/";
    private static final AtomicLong numbers = new AtomicLong(System.currentTimeMillis() % 100000000L);

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** Runs the main looper, 100 ms of its clock at a time, and lets background work go on until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.call())
                    return;
            } catch (RuntimeException notYet) {
                // the screen has not got that far yet
            }
            if (System.currentTimeMillis() > end)
                fail("timed out");
        }
    }

    /** Waits for the app to start an activity, and returns its Intent. */
    static Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start an activity, checks which, and returns its Intent. */
    static Intent started(Class<? extends Activity> screen) throws Exception {
        Intent next = started();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the activity that the app asked for, as Android would. */
    static <T extends Activity> T follow(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    static void noneStarted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null)
            fail("started " + next);
    }

    static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The last dialog of that class that the app showed, or null. */
    static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (type.isInstance(shown))
                found = type.cast(shown);
        return found;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Saves addresses as the app does. */
    static void save(String... addresses) {
        for (String address : addresses) {
            ContentValues values = new ContentValues();
            values.put("addressname", address);
            SQLiteDatabase db = new MySqliteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
            PlaceClass.insert(db, values);
            db.close();
        }
    }

    /** A 10-digit number that no other test uses. */
    static String newNumber() {
        return String.valueOf(7000000000L + numbers.incrementAndGet());
    }

    /** The backend stand-in's whole state. */
    static JSONObject backend() throws Exception {
        return new JSONObject(new RequestHandler().sendGetRequest("http://www.app-backend.example/standin/state"));
    }

    static void setBackend(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        new RequestHandler().sendPostRequest("http://www.app-backend.example/standin/state", params);
    }

    static JSONObject backendUser(String field, String value) throws Exception {
        JSONArray users = backend().getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString(field).equals(value))
                return users.getJSONObject(i);
        return null;
    }

    /** Registers a new user on the backend, with the given wallet balance. */
    static JSONObject newUser(int balance) throws Exception {
        String number = newNumber();
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "Test User");
        params.put("email", number + "@example.com");
        params.put("contact", number);
        params.put("mycode", "OYS" + number);
        params.put("othercode", "");
        JSONObject user = new JSONObject(new RequestHandler().sendPostRequest(BACKEND + "InsertContactOtp.php", params));
        params.clear();
        params.put("id", user.getString("user_id"));
        params.put("balance", String.valueOf(balance));
        new RequestHandler().sendPostRequest(BACKEND + "mywallet2.php", params);
        return user;
    }

    /** A new user, as whom the app is logged in. */
    static JSONObject loggedInUser(int balance) throws Exception {
        JSONObject user = newUser(balance);
        RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", 0).edit().putBoolean("loggedin", true)
                .putString("id", user.getString("user_id")).putString("name", user.getString("name"))
                .putString("email", user.getString("email")).putString("contactno", user.getString("contactno"))
                .putString("dob", "").putString("gender", "").commit();
        return user;
    }
}
