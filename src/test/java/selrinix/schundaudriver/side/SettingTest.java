package selrinix.schundaudriver.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityComment;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivitySetting;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.ActivityWeb;
import selrinix.schundaudriver.login.FeedbackActivity;
import selrinix.schundaudriver.login.UpdateAppActivity;
import selrinix.schundaudriver.tools.PreferenceUtils;

public class SettingTest extends AppTest {

    /** Job 38. */
    @Test
    public void settingsCheckVersionOpenPagesAndLogout() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_setting);
        ActivitySetting setting = next(home, ActivitySetting.class);

        click(setting, R.id.tv_activity_setting_versions);
        waitForToast("当前已经是最新版本");
        backend.call("/control/appversion", "versionName", "1.2.0", "versionCode", "120", "text", "修复问题");
        click(setting, R.id.tv_activity_setting_versions);
        assertEquals("1.2.0", started(setting, UpdateAppActivity.class).getStringExtra("versionid"));

        click(setting, R.id.tv_activity_setting_clause);
        assertEquals("法律条款", started(setting, ActivityWeb.class).getStringExtra("title"));
        click(setting, R.id.tv_activity_setting_about);
        assertEquals("关于我们", started(setting, ActivityWeb.class).getStringExtra("title"));
        click(setting, R.id.tv_activity_setting_feedback);
        started(setting, FeedbackActivity.class);
        click(setting, R.id.tv_activity_setting_comment);
        started(setting, ActivityComment.class);

        click(setting, R.id.tv_activity_setting_out_login);
        assertEquals("", PreferenceUtils.getUserUsm(setting));
        assertEquals("", PreferenceUtils.getUserPsw(setting));
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(ActivityHome.class, "threadlock"));
        assertTrue(home.isFinishing());
        assertTrue(setting.isFinishing());
        started(setting, ActivityLogin.class);
    }
}
