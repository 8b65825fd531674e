package selrinix.schundaudriver.side;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.login.ActivityLogin;

/** Side screens: a driver logs in through the login screen and reaches the home drawer. */
public abstract class SideTest extends AppTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    protected ActivityHome home() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_activity_login_phone, "13800000001");
        type(login, R.id.et_activity_login_psw, "123456");
        click(login, R.id.tv_activity_login_login);
        return next(login, ActivityHome.class);
    }

    /** Waits for the activity to start another one and returns its intent, asserting the target class. */
    protected static Intent started(Activity from, Class<?> expected) {
        waitUntil("start of " + expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the share stand-in's share sheet and returns the ACTION_SEND it wraps. */
    protected static Intent shared(Activity from) {
        waitUntil("share sheet", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
