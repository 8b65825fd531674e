package selrinix.schundaudriver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

/** Jobs 1-5: launch, password and SMS login, register, reset a forgotten password. */
public class AccountTest extends AppTest {

    private Application app;

    @Before
    public void grant() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Waits for the activity to start another one and asserts its class, without starting it. */
    static Intent started(Activity from, Class<?> expected) {
        waitUntil("start of " + expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static ActivityLogin login(String phone, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_activity_login_phone, phone);
        type(login, R.id.et_activity_login_psw, password);
        click(login, R.id.tv_activity_login_login);
        return login;
    }

    @Test
    public void savedAccountLogsInByItselfAndRoutesByReview() {
        PreferenceUtils.saveUser(app, "13800000001", "123456");
        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        started(launch, ActivityHome.class);
        waitForToast("欢迎回来");
        Backend.Driver d = backend.driver("13800000001");
        waitUntil("terminal report", () -> "1.0".equals(d.appVersion));
        assertEquals("未知", d.netType);

        PreferenceUtils.saveUser(app, "13800000002", "123456");
        launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        started(launch, ActivityLogin.class);
    }

    @Test
    public void laterLaunchShowsSavedSplashAndOpensLogin() throws Exception {
        PreferenceUtils.setBoolean(app, "is_user_guide_showed", true);
        File img = new File(app.getFilesDir(), "splash_a.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceUtils.saveSplashImg(app, img.getAbsolutePath());
        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        ImageView splash = launch.findViewById(R.id.iv_splash);
        waitUntil("splash picture", () -> splash.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth() == 40);
        started(launch, ActivityLogin.class);
    }

    @Test
    public void passwordLoginChecksInputAndRoutesByReviewState() {
        ActivityLogin login = login("", "123456");
        waitForToast("请输入手机号码");
        type(login, R.id.et_activity_login_phone, "13800000002");
        type(login, R.id.et_activity_login_psw, "");
        click(login, R.id.tv_activity_login_login);
        waitForToast("请输入登录密码");
        type(login, R.id.et_activity_login_psw, "12345");
        click(login, R.id.tv_activity_login_login);
        waitForToast("登录密码输入不正确");

        type(login, R.id.et_activity_login_psw, "123456");
        click(login, R.id.tv_activity_login_login);
        started(login, ActivityReviewStatus.class);
        assertEquals("13800000002", PreferenceUtils.getUserUsm(app));
        assertEquals("2", PreferenceUtils.getUser(app).id);

        Backend.Driver d = backend.driver("13800000002");
        d.lisence_car_status = "0";
        started(login("13800000002", "123456"), ActivityXSLicence.class);
        d.lisencestatus = "0";
        started(login("13800000002", "123456"), ActivityDrivingLicence.class);
    }

    @Test
    public void smsCodeLogin() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login, R.id.tv_activity_login_changge_type);
        assertEquals("密码登录", text(login, R.id.tv_activity_login_changge_type));
        assertEquals(View.GONE, login.findViewById(R.id.et_activity_login_psw).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_codelayer).getVisibility());

        type(login, R.id.et_activity_login_phone, "13800000001");
        click(login, R.id.tv_login_getcode);
        waitForToast("验证码发送成功");
        waitUntil("countdown", () -> text(login, R.id.tv_login_getcode).matches("\\d+秒"));
        assertFalse(login.findViewById(R.id.tv_login_getcode).isClickable());
        assertFalse(login.findViewById(R.id.et_activity_login_phone).isEnabled());

        type(login, R.id.et_activity_login_code, "123");
        click(login, R.id.tv_activity_login_login);
        waitForToast("请输入正确的验证码");
        type(login, R.id.et_activity_login_code, "000000");
        click(login, R.id.tv_activity_login_login);
        waitForToast("验证码错误");
        type(login, R.id.et_activity_login_code, backend.codes.get("13800000001"));
        click(login, R.id.tv_activity_login_login);
        started(login, ActivityHome.class);
        assertEquals("1", PreferenceUtils.getUser(app).id);
    }

    @Test
    public void registerKeepsDriverAndOpensDrivingLicence() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login, R.id.tv_activity_login_go_register);
        ActivityRegister reg = next(login, ActivityRegister.class);
        type(reg, R.id.et_activity_register_phone, "13900000009");
        click(reg, R.id.tv_activity_register_code);
        waitForToast("验证码发送成功");
        type(reg, R.id.et_activity_register_psw, "abc123");
        type(reg, R.id.et_activity_register_code, "000000");
        click(reg, R.id.tv_activity_register_register);
        waitForToast("验证码错误");

        type(reg, R.id.et_activity_register_code, backend.codes.get("13900000009"));
        type(reg, R.id.et_activity_register_tuijian, "13800000001");
        click(reg, R.id.tv_activity_register_register);
        next(reg, ActivityDrivingLicence.class);
        Backend.Driver d = backend.driver("13900000009");
        assertEquals("13800000001", d.recommender);
        assertEquals(Utils.getnewsPsw("abc123"), d.password);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login, R.id.tv_activity_login_forget_password);
        ActivityForgetPassword reset = next(login, ActivityForgetPassword.class);
        type(reset, R.id.et_activity_forget_password_phone, "13800000001");
        click(reset, R.id.tv_activity_forget_password_code);
        waitForToast("验证码发送成功");
        type(reset, R.id.et_activity_forget_password_psw, "654321");
        type(reset, R.id.et_activity_forget_password_affirm_psw, "654320");
        type(reset, R.id.et_activity_forget_password_code, backend.codes.get("13800000001"));
        click(reset, R.id.tv_activity_forget_password_reset);
        waitForToast("两次密码输入不一致");
        type(reset, R.id.et_activity_forget_password_affirm_psw, "654321");
        click(reset, R.id.tv_activity_forget_password_reset);
        waitForToast("密码重置成功");
        assertTrue(reset.isFinishing());

        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals("654321", text(again, R.id.et_activity_login_psw));
        click(again, R.id.tv_activity_login_login);
        started(again, ActivityHome.class);
        login("13800000001", "123456");
        waitForToast("密码错误");
    }
}
