package myproject.com.oys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import myproject.com.oys.DialogBox.UpdateDialogBox;
import myproject.com.oys.SqlDatabase.MySqliteOpenHelper;
import myproject.com.oys.SqlDatabase.PlaceClass;

import static myproject.com.oys.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SplashScreen and the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void backendAsSeeded() {
        setBackend("version", "1.0");
        setBackend("update", "1");
    }

    @Test
    public void offlineShowsTheNoInternetView() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        SplashScreen splash = start(SplashScreen.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.button1).getVisibility());
        LinearLayout noInternet = splash.findViewById(R.id.no_internet);
        assertEquals("No Internet Connection", ((TextView) noInternet.getChildAt(1)).getText().toString());
        noneStarted();
    }

    @Test
    public void onlineWithNoAddressSavesTheDefaultAndOpensHome() throws Exception {
        start(SplashScreen.class);
        started(Home.class);
        Cursor saved = PlaceClass.select(new MySqliteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), null);
        assertTrue(saved.moveToFirst());
        assertEquals("Jaipur, Rajasthan, India", saved.getString(1));
        assertFalse(saved.moveToNext());
    }

    @Test
    public void aLastKnownLocationOpensTheMapAtIt() throws Exception {
        SplashScreen splash = start(SplashScreen.class);
        Location last = new Location("fused");
        last.setLatitude(26.9124);
        last.setLongitude(75.7873);
        Field mylocation = SplashScreen.class.getDeclaredField("mylocation");
        mylocation.setAccessible(true);
        mylocation.set(splash, last);
        Intent map = started(GoogleMapAddress.class);
        assertEquals(26.9124, map.getDoubleExtra("lat", 0), 0);
        assertEquals(75.7873, map.getDoubleExtra("long", 0), 0);
    }

    @Test
    public void leavingTheSplashScreenEarlyDropsTheVersionCheck() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(dialog(ProgressDialog.class));
        noneStarted();
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogAndNotNowOpensHome() throws Exception {
        setBackend("version", "2.0");
        RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", 0).edit().putBoolean("loggedin", true).commit();
        start(SplashScreen.class);
        waitFor(() -> dialog(UpdateDialogBox.class).isShowing());
        UpdateDialogBox update = dialog(UpdateDialogBox.class);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("myloginapp", 0).contains("loggedin"));
        waitFor(() -> !dialog().isShowing());
        assertEquals(View.VISIBLE, update.not_now.getVisibility());
        assertEquals(View.GONE, update.fullupdatebutton.getVisibility());
        update.not_now.performClick();
        started(Home.class);
    }

    @Test
    public void aForcedUpdateLeavesOnlyTheFullUpdateButton() throws Exception {
        setBackend("version", "2.0");
        setBackend("update", "2");
        start(SplashScreen.class);
        waitFor(() -> dialog(UpdateDialogBox.class).fullupdatebutton.getVisibility() == View.VISIBLE);
        UpdateDialogBox update = dialog(UpdateDialogBox.class);
        assertEquals(View.GONE, update.not_now.getVisibility());
        assertEquals(View.GONE, update.btnupdate_now.getVisibility());
    }
}
