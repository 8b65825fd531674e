package selrinix.schundaudriver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.tools.PreferenceUtils;

public class StartAndLoginTest extends AppTest {

    @Before
    public void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstLaunchWithoutAccountShowsGuideThenLogin() {
        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        GuideActivity guide = next(launch, GuideActivity.class);
        guide.findViewById(R.id.tv_activity_guide_start).performClick();
        assertTrue(PreferenceUtils.getBoolean(guide, "is_user_guide_showed", false));
        next(guide, ActivityLogin.class);
    }

    @Test
    public void passwordLoginOfApprovedDriverReachesHome() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_activity_login_phone, "13800000001");
        type(login, R.id.et_activity_login_psw, "123456");
        click(login, R.id.tv_activity_login_login);
        next(login, ActivityHome.class);
        assertEquals("13800000001", PreferenceUtils.getUserUsm(login));
        assertEquals("1", PreferenceUtils.getUser(login).id);
        waitUntil("terminal report", () -> "1.0".equals(backend.driver("13800000001").appVersion));
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndStays() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_activity_login_phone, "13800000001");
        type(login, R.id.et_activity_login_psw, "654321");
        click(login, R.id.tv_activity_login_login);
        waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
