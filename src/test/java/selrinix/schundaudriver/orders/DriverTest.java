package selrinix.schundaudriver.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.login.ActivityLogin;

/** Logs the seeded driver in through the login screen; the side screens are then started from it. */
abstract class DriverTest extends AppTest {

    protected ActivityLogin login() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_activity_login_phone, "13800000001");
        type(login, R.id.et_activity_login_psw, "123456");
        click(login, R.id.tv_activity_login_login);
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ActivityHome.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return login;
    }

    /** Drags a finger over the view by dy (positive: down) from near its top or bottom edge. */
    protected static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of one view in each row the list's adapter shows. */
    protected static List<String> rows(ListView list, int textId) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return l;
    }
}
