/*
 * Walks the account entry flows under Robolectric: launch routing, password and SMS-code login,
 * registration and password reset, all against the in-process backend. Where login leads depends
 * on the driver's review fields in the backend. The second seeded driver lands on the review
 * status screen, and setting one of its licence status fields to "0" sends the next login to that
 * licence's screen instead. SMS codes are read back from backend.codes, which the tests also use
 * to check that a code is gone once a request used it.
 */
package selrinix.schundaudriver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

/** Launch, password and SMS login, register, reset a forgotten password. */
public class AccountTest extends AppTest {

    /** The first launch shows the guide, then login; a later launch opens login directly. */
    @Test
    public void firstLaunchShowsGuideOnceThenLogin() {
        // The first launch opens the guide, and its start button leads to login. A second
        // ActivityLaunch then starts login directly, so the guide-seen state outlives the first
        // launch.
        GuideActivity guide = next(open(ActivityLaunch.class), GuideActivity.class);
        click(guide, R.id.tv_activity_guide_start);
        next(guide, ActivityLogin.class);
        started(open(ActivityLaunch.class), ActivityLogin.class);
    }

    /** A saved account logs in by itself; a driver still in review gets the login screen. */
    @Test
    public void savedAccountLogsInByItselfAndRoutesByReview() {
        // With credentials saved, launch logs in by itself, goes home and toasts a welcome. A
        // terminal report then fills the backend's appVersion and a netType of 未知 for this
        // environment.
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.saveUser(app, PHONE, "123456");
        started(open(ActivityLaunch.class), ActivityHome.class);
        waitForToast("欢迎回来");
        Backend.Driver d = backend.driver(PHONE);
        waitUntil("terminal report", () -> "1.0.0".equals(d.appVersion));
        assertEquals("未知", d.netType);

        // Saved credentials of the second driver make launch start login instead of home.
        PreferenceUtils.saveUser(app, "13800000002", "123456");
        started(open(ActivityLaunch.class), ActivityLogin.class);
    }

    /** The login screen checks its input, then routes by review state; an approved driver gets home. */
    @Test
    public void passwordLoginChecksInputAndRoutesByReviewState() {
        ActivityLogin login = open(ActivityLogin.class);
        // Validation runs phone first, then empty password, then a five-character password
        // rejected as incorrect.
        type(login, R.id.et_activity_login_psw, "123456");
        click(login, R.id.tv_activity_login_login);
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
        // The correct password routes the second driver to the review status screen and saves its
        // phone and user id 2.
        started(login, ActivityReviewStatus.class);
        assertEquals("13800000002", PreferenceUtils.getUserUsm(login));
        assertEquals("2", PreferenceUtils.getUser(login).id);

        Backend.Driver d = backend.driver("13800000002");
        // With only the car licence status at "0", login opens the vehicle licence screen. Once
        // the driving licence status is "0" as well, the driving licence screen wins, so that
        // field is checked first.
        d.lisence_car_status = "0";
        login("13800000002", "123456", ActivityXSLicence.class);
        d.lisencestatus = "0";
        login("13800000002", "123456", ActivityDrivingLicence.class);
        login();
        waitUntil("terminal report", () -> "1.0.0".equals(backend.driver(PHONE).appVersion));
    }

    @Test
    public void smsCodeLogin() {
        ActivityLogin login = open(ActivityLogin.class);
        // Switching to code login relabels the toggle, hides the password field and shows the code
        // row.
        click(login, R.id.tv_activity_login_changge_type);
        assertEquals("密码登录", text(login, R.id.tv_activity_login_changge_type));
        assertEquals(View.GONE, login.findViewById(R.id.et_activity_login_psw).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_codelayer).getVisibility());

        type(login, R.id.et_activity_login_phone, PHONE);
        click(login, R.id.tv_login_getcode);
        waitForToast("验证码发送成功");
        // While the countdown shows N秒, both the get-code button and the phone field are locked.
        waitUntil("countdown", () -> text(login, R.id.tv_login_getcode).matches("\\d+秒"));
        assertFalse(login.findViewById(R.id.tv_login_getcode).isClickable());
        assertFalse(login.findViewById(R.id.et_activity_login_phone).isEnabled());

        // A three-digit code fails the local format check. A wrong six-digit code is refused by
        // the server, and the real code leads home as user 1.
        type(login, R.id.et_activity_login_code, "123");
        click(login, R.id.tv_activity_login_login);
        waitForToast("请输入正确的验证码");
        type(login, R.id.et_activity_login_code, "000000");
        click(login, R.id.tv_activity_login_login);
        waitForToast("验证码错误");
        type(login, R.id.et_activity_login_code, backend.codes.get(PHONE));
        click(login, R.id.tv_activity_login_login);
        started(login, ActivityHome.class);
        assertEquals("1", PreferenceUtils.getUser(login).id);
    }

    @Test
    public void registerKeepsDriverAndOpensDrivingLicence() {
        // A wrong code is refused first. Then the real code and the seeded driver's phone as
        // referrer create the account: the backend keeps the referrer and the password abc123 in
        // getnewsPsw form, and consumes the code.
        ActivityRegister reg = register(open(ActivityLogin.class), "13900000009");
        type(reg, R.id.et_activity_register_code, "000000");
        click(reg, R.id.tv_activity_register_register);
        waitForToast("验证码错误");

        type(reg, R.id.et_activity_register_code, backend.codes.get("13900000009"));
        type(reg, R.id.et_activity_register_tuijian, PHONE);
        click(reg, R.id.tv_activity_register_register);
        next(reg, ActivityDrivingLicence.class);
        Backend.Driver d = backend.driver("13900000009");
        assertEquals(PHONE, d.recommender);
        assertEquals(Utils.getnewsPsw("abc123"), d.password);
        assertFalse("the request carried the code", backend.codes.containsKey("13900000009"));
    }

    /** The old password then gets the backend's message. */
    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        ActivityLogin login = open(ActivityLogin.class);
        click(login, R.id.tv_activity_login_forget_password);
        ActivityForgetPassword reset = next(login, ActivityForgetPassword.class);
        type(reset, R.id.et_activity_forget_password_phone, PHONE);
        click(reset, R.id.tv_activity_forget_password_code);
        waitForToast("验证码发送成功");
        // A mismatched confirmation is refused before anything is sent. The matching one resets
        // the password, finishes the screen and consumes the code.
        type(reset, R.id.et_activity_forget_password_psw, "654321");
        type(reset, R.id.et_activity_forget_password_affirm_psw, "654320");
        type(reset, R.id.et_activity_forget_password_code, backend.codes.get(PHONE));
        click(reset, R.id.tv_activity_forget_password_reset);
        waitForToast("两次密码输入不一致");
        type(reset, R.id.et_activity_forget_password_affirm_psw, "654321");
        click(reset, R.id.tv_activity_forget_password_reset);
        waitForToast("密码重置成功");
        assertTrue(reset.isFinishing());
        assertFalse("the request carried the code", backend.codes.containsKey(PHONE));

        ActivityLogin again = open(ActivityLogin.class);
        // The next login screen comes prefilled with the new password and logs in. The old
        // password gets the server's error and stays on login.
        assertEquals("654321", text(again, R.id.et_activity_login_psw));
        click(again, R.id.tv_activity_login_login);
        started(again, ActivityHome.class);
        ActivityLogin old = enter(PHONE, "123456");
        waitForToast("密码错误");
        assertFalse(old.isFinishing());
    }
}
