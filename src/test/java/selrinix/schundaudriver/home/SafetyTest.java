package selrinix.schundaudriver.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.ForgetWalletPswActivity;
import selrinix.schundaudriver.login.WalletPasswordActivity;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

public class SafetyTest extends AppTest {

    /** Logs in and opens the safety screen from the settings screen. */
    private static ActivitySafety safety() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_setting);
        ActivitySetting setting = next(home, ActivitySetting.class);
        click(setting, R.id.tv_activity_setting_safety);
        return next(setting, ActivitySafety.class);
    }

    private static void save(ActivitySafety s, String old, String psw, String affirm, String toast) {
        type(s, R.id.et_activity_safety_old_pwd, old);
        type(s, R.id.et_activity_safety_new_pwd, psw);
        type(s, R.id.et_activity_safety_affirm, affirm);
        click(s, R.id.tv_activity_setting_save_pwd);
        waitForToast(toast);
    }

    /** Job 35. */
    @Test
    public void changeLoginPasswordChecksThenNewOneLogsIn() {
        ActivitySafety s = safety();
        save(s, "", "", "", "请输入旧密码");
        save(s, "123456", "", "", "请输入新密码");
        save(s, "12345", "abcdef", "", "旧密码不小于6位的英文/数字组合");
        save(s, "123456", "abc12", "", "输入不小于6位的英文/数字组合");
        save(s, "123456", "abc123", "", "请输入确认密码");
        save(s, "123456", "abc123", "abc124", "两次密码输入不一致");
        save(s, "654321", "abc123", "abc123", "原密码错误");
        assertFalse(s.isFinishing());
        save(s, "123456", "abc123", "abc123", "密码修改成功");
        assertTrue(s.isFinishing());
        assertEquals("abc123", PreferenceUtils.getUserPsw(s));
        login(PHONE, "abc123", ActivityHome.class);
    }

    /** Job 36 (the setting itself is job 11): set only while there is none, then change it by SMS code. */
    @Test
    public void setPayPasswordOnceThenChangeIt() {
        ActivitySafety s = safety();
        click(s, R.id.tv_activity_safety_set_txpassword);
        next(s, WalletPasswordActivity.class);
        backend.driver(PHONE).payPassword = Utils.getnewsPsw("123456");
        click(s, R.id.tv_activity_safety_set_txpassword);
        waitForToast("您已有支付密码");

        click(s, R.id.tv_activity_safety_change_txpassword);
        ForgetWalletPswActivity f = next(s, ForgetWalletPswActivity.class);
        assertEquals(PHONE, text(f, R.id.tv_activity_forget_wallet_psw_phone));
        type(f, R.id.et_activity_forget_wallet_psw_code, "000000");
        click(f, R.id.tv_activity_forget_wallet_psw_submit);
        waitForToast("验证码错误");
        click(f, R.id.tv_activity_forget_wallet_psw_getcode);
        waitForToast("验证码发送成功");
        type(f, R.id.et_activity_forget_wallet_psw_code, backend.codes.get(PHONE));
        type(f, R.id.et_activity_forget_wallet_psw_psw, "97531");
        click(f, R.id.tv_activity_forget_wallet_psw_submit);
        waitForToast("支付密码为6位数字");
        type(f, R.id.et_activity_forget_wallet_psw_psw, "975310");
        type(f, R.id.et_activity_forget_wallet_psw_affirm, "975311");
        click(f, R.id.tv_activity_forget_wallet_psw_submit);
        waitForToast("两次密码输入不一致");
        type(f, R.id.et_activity_forget_wallet_psw_affirm, "975310");
        click(f, R.id.tv_activity_forget_wallet_psw_submit);
        waitForToast("支付密码修改成功");
        assertEquals(Utils.getnewsPsw("975310"), backend.driver(PHONE).payPassword);
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 37. */
    @Test
    public void cancellationRemovesAccountAndLogsOut() {
        ActivitySafety s = safety();
        click(s, R.id.tv_activity_safety_cancel_relation);
        CancellationActivity c = next(s, CancellationActivity.class);
        backend.order("504").state = 1;
        click(c, R.id.tv_activity_cancellation_submit);
        confirm();
        waitForToast("您有进行中的订单，暂不能注销");
        assertNotNull(backend.driver(PHONE));

        backend.order("504").state = 3;
        click(c, R.id.tv_activity_cancellation_submit);
        confirm();
        waitForToast("账号已注销");
        assertNull(backend.driver(PHONE));
        assertEquals("", PreferenceUtils.getUserUsm(c));
        assertTrue(c.isFinishing() && s.isFinishing());
        next(c, ActivityLogin.class);
    }
}
