package myproject.com.oys;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import myproject.com.oys.Chat.NotificationsCheckerService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: does the host's part in starting the app. Launches
 * SplashScreen under Robolectric with the app's manifest and resources, runs the main looper and
 * the background work as a device would, starts each activity that the app asks for (binding the
 * service it binds), and writes a PNG of each screen it reaches to target/screens/, printing each
 * screen's name. It presses no button and fills in no form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NotificationsCheckerService.class),
                Robolectric.setupService(NotificationsCheckerService.class).onBind(null));
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = new Intent(app, SplashScreen.class).setAction(Intent.ACTION_MAIN);
        while (intent != null) {
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            String name = screen.getClass().getSimpleName();
            System.out.println(name);
            intent = null;
            // runs until the app asks for another screen, or until it has been quiet for 8 seconds
            for (long quiet = System.currentTimeMillis() + 8000; intent == null && System.currentTimeMillis() < quiet; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                intent = shadowOf(app).getNextStartedActivity();
            }
            View view = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
