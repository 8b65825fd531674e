// The start command: starts the backend stand-in, launches login.ActivityLaunch under Robolectric (the Android host here) with server.url pointing at it, follows the screens it opens by itself and prints the texts of the screen that it reaches.
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import selrinix.schundaudriver.login.ActivityLaunch;

@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    public static void main(String[] args) throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("server.url", backend.url());
        System.setProperty("im.url", backend.url());
        System.out.println("backend stand-in at " + backend.url());
        Result result = JUnitCore.runClasses(StartProgram.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        backend.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Activity screen = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                end = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(20);
        }
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
