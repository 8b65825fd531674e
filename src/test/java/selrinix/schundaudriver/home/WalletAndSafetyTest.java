/*
 * Covers the driver's money and account screens under Robolectric: wallet balance and paged
 * stream, the withdraw gate and form, login and pay password changes, and account cancellation.
 * Every test logs in the seeded driver, then edits that driver's backend record (balance,
 * payPassword, stream) between steps to check how the open screen reacts to server state. clockAt
 * rewrites the JVM default time zone to move the wall clock into or out of the weekly withdrawal
 * window. Pay passwords are stored and compared in the form Utils.getnewsPsw gives for the digits.
 */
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
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.Backend;
import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.ForgetWalletPswActivity;
import selrinix.schundaudriver.login.WalletPasswordActivity;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.PasswordView;

/** Wallet, withdrawal, login password, pay password, account cancellation. */
public class WalletAndSafetyTest extends AppTest {

    /** Shifts the default zone so that now reads as this weekday and hour on the wall clock the code reads. */
    private static void clockAt(int dayOfWeek, int hour) {
        // Takes now as a UTC calendar, moves it to the wanted weekday and hour at minute 0 within
        // the same calendar week, and uses the difference as the default zone's raw offset. Local
        // wall time then reads that weekday and hour. For example, from Monday 08:30 UTC, a target
        // of Tuesday 12:00 gives an offset of +27.5 h. The difference is at most about a week,
        // roughly 6.05e8 ms, so the int cast cannot overflow.
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(now);
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test"));
    }

    /**
     * Logs in, taps the wallet entry in the home menu and returns the ActivityWallet that tap
     * started.
     */
    private static ActivityWallet wallet() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_wallet);
        return next(home, ActivityWallet.class);
    }

    @Test
    public void walletShowsBalanceAndPagesTheStream() {
        Backend.Driver d = backend.driver(PHONE);
        // Ten income rows are added, with days cycling 1 to 9 and then 1 again, all in one month.
        // Only the first bound row should carry the month header.
        for (int i = 0; i < 10; i++) {
            d.stream.add(Map.of("money", "+1.00", "time", "2026-01-0" + (i % 9 + 1), "type", "订单收入"));
        }
        ActivityWallet wallet = wallet();
        ListView list = wallet.findViewById(R.id.lvfsv_activity_wallet);
        // The first page holds 10 rows, and the balance label shows the seeded 350 formatted to
        // two decimals.
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        waitUntil("balance", () -> "350.00".equals(text(wallet, R.id.tv_activity_wallet_balance)));
        PullToRefreshScrollView ptr = wallet.findViewById(R.id.ptrsv_activity_wallet_balance);
        wallet.onPullUpToRefresh(ptr);
        // Pulling up loads the next page, which brings the list to 13 rows. Pulling down must then
        // drop back to the single first page of 10.
        waitUntil("second page", () -> list.getAdapter().getCount() == 13);
        wallet.onPullDownToRefresh(ptr);
        waitUntil("first page again", () -> list.getAdapter().getCount() == 10);
        // the first row shows its month even after other rows of that month were bound
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_adapter_wallet_date).getVisibility());
        // Row 1 shares row 0's month, so it hides the date header.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_item_adapter_wallet_date).getVisibility());

        // back from a withdrawal on a later page: the list starts again from page 0
        wallet.onPullUpToRefresh(ptr);
        waitUntil("second page", () -> list.getAdapter().getCount() == 13);
        // A withdrawal row is added while page two is loaded. After pause and resume it must be
        // row 0, with the 元 suffix, and the list must hold one page of 10 again.
        d.stream.add(Map.of("money", "-75.50", "time", "2026-02-01", "type", "提现(Alipay)"));
        lifecycle(wallet).pause().resume();
        waitUntil("withdrawal row first", () -> "-75.50元".equals(rows(list, R.id.tv_item_adapter_wallet_money).get(0)));
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void withdrawGateFollowsBalancePayPasswordAndTuesdayWindow() {
        Backend.Driver d = backend.driver(PHONE);
        // With a zero balance the extract button only toasts that the balance is too small; the
        // pay-password and weekday checks are not reached.
        d.balance = 0;
        ActivityWallet wallet = wallet();
        settle(); // the screen shows 0.00 before the balance arrives
        assertEquals("0.00", text(wallet, R.id.tv_activity_wallet_balance));
        click(wallet, R.id.tv_activity_wallet_extract);
        waitForToast("余额不足以提现");

        // With a balance of 80 but no pay password set, extract opens WalletPasswordActivity to
        // set one.
        d.balance = 80;
        wallet.onPullDownToRefresh(wallet.findViewById(R.id.ptrsv_activity_wallet_balance));
        waitUntil("balance", () -> "80.00".equals(text(wallet, R.id.tv_activity_wallet_balance)));
        click(wallet, R.id.tv_activity_wallet_extract);
        next(wallet, WalletPasswordActivity.class);

        d.payPassword = Utils.getnewsPsw("246810");
        // With a pay password set, the weekday check comes next. Wednesday noon falls outside the
        // Tuesday 9:00 to 22:00 window named in the toast, and Tuesday noon falls inside it.
        clockAt(Calendar.WEDNESDAY, 12);
        click(wallet, R.id.tv_activity_wallet_extract);
        waitForToast("提现时间为每周二9：00至22：00");

        clockAt(Calendar.TUESDAY, 12);
        click(wallet, R.id.tv_activity_wallet_extract);
        waitUntil("pay choice", () -> popup() != null);
        PopupWindow pay = popup();
        assertEquals(View.VISIBLE, pay.getContentView().findViewById(R.id.iv_popupwindow_pay_bank).getVisibility());
        pay.getContentView().findViewById(R.id.iv_popupwindow_pay_bank).performClick();
        // Advancing the main looper by 2 s lets the activity start that the popup tap posts run.
        // The withdraw screen receives "bank" as its committype.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityWithdraw withdraw = next(wallet, ActivityWithdraw.class);
        assertEquals("bank", withdraw.getIntent().getStringExtra("committype"));
    }

    /** Clears the six boxes and types the digits on the password keypad. */
    private static void pay(ActivityWithdraw w, String digits) {
        // Six delete taps empty the six boxes whatever a previous call left, so every call types a
        // fresh full code. Keys are found by view tag: "del", or the digit character itself.
        PasswordView pv = w.findViewById(R.id.pwd_view);
        for (int i = 0; i < 6; i++) pv.findViewWithTag("del").performClick();
        for (char c : digits.toCharArray()) pv.findViewWithTag(String.valueOf(c)).performClick();
        idle();
    }

    @Test
    public void withdrawChecksFormAndPasswordThenSucceeds() {
        Backend.Driver d = backend.driver(PHONE);
        d.payPassword = Utils.getnewsPsw("246810");
        ActivityHome home = login();
        // The withdraw screen is opened directly with the payment-type string. That string later
        // decides the method label on the success screen.
        ActivityWithdraw.launchActivity(home, "Alipay");
        ActivityWithdraw w = next(home, ActivityWithdraw.class);
        waitUntil("balance", () -> "您有350.00元可提现".equals(text(w, R.id.tv_activity_withdraw_balance)));
        // The amount field is prefilled with the whole available balance, 350.00.
        assertEquals("350.00", text(w, R.id.et_activity_withdraw_money));
        assertTrue(text(w, R.id.tv_activity_withdraw_counterFee).startsWith("按照提现金额，每笔收取 1%手续费"));
        // Submitting only shows the password panel. The form checks below run once six digits have
        // been typed, in order: account, name, empty amount, malformed amount, over balance, and
        // zero or less.
        click(w, R.id.tv_activity_withdraw_submit);
        assertEquals(View.VISIBLE, w.findViewById(R.id.rl_1).getVisibility());

        pay(w, "246810");
        waitForToast("请输入提现账号，并认真核对填写账号");
        type(w, R.id.et_activity_withdraw_username, "driver@example.com");
        pay(w, "246810");
        waitForToast("请输入提现账户所有人的真实姓名");
        type(w, R.id.et_activity_withdraw_name, "张伟");
        type(w, R.id.et_activity_withdraw_money, "");
        pay(w, "246810");
        waitForToast("请输入提现金额");
        // The toast history is reset because the next check expects the same empty-amount text. A
        // toast left over from the previous step would otherwise satisfy the wait.
        ShadowToast.reset();
        type(w, R.id.et_activity_withdraw_money, ".");
        pay(w, "246810");
        waitForToast("请输入提现金额");
        // 350.01 is one cent above the 350.00 available, the smallest over-limit amount.
        type(w, R.id.et_activity_withdraw_money, "350.01");
        pay(w, "246810");
        waitForToast("超出可提现金额");
        type(w, R.id.et_activity_withdraw_money, "0");
        pay(w, "246810");
        waitForToast("不允许提现金额小于等于零");

        type(w, R.id.et_activity_withdraw_money, "100");
        // back from a short leave, the typed amount stays
        lifecycle(w).pause().resume();
        settle();
        assertEquals("100", text(w, R.id.et_activity_withdraw_money));
        // A wrong code is rejected with the pay-password toast while the form stays filled.
        pay(w, "135790");
        waitForToast("支付密码错误");
        // The server refuses 100 against a balance of 60, and the balance stays 60.
        d.balance = 60;
        pay(w, "246810");
        waitForToast("金额不足");
        assertEquals(60, d.balance, 0);

        // The withdrawal succeeds: 350 − 100 leaves exactly 250, so the 1% fee is not taken from
        // this balance. The success screen echoes amount, method label, account and name, and the
        // withdraw screen finishes.
        d.balance = 350;
        pay(w, "246810");
        ActivityWithdrawSucceed ok = next(w, ActivityWithdrawSucceed.class);
        assertEquals(250, d.balance, 0);
        assertEquals("¥100", text(ok, R.id.tv_activity_withdraw_succeed_money));
        assertEquals("提现方式：支付宝", text(ok, R.id.tv_activity_withdraw_succeed_type));
        assertEquals("提现账号：driver@example.com", text(ok, R.id.tv_activity_withdraw_succeed_account));
        assertEquals("姓名：张伟", text(ok, R.id.tv_activity_withdraw_succeed_name));
        assertTrue(w.isFinishing());
    }

    /** Logs in and opens the safety screen from the settings screen. */
    private static ActivitySafety safety() {
        // Reaches the safety screen the way a user does: home menu, then settings, then safety.
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_setting);
        ActivitySetting setting = next(home, ActivitySetting.class);
        click(setting, R.id.tv_activity_setting_safety);
        return next(setting, ActivitySafety.class);
    }

    /**
     * All three fields are overwritten on each call, so input from an earlier call never carries
     * into the next check.
     */
    private static void save(ActivitySafety s, String old, String psw, String affirm, String toast) {
        type(s, R.id.et_activity_safety_old_pwd, old);
        type(s, R.id.et_activity_safety_new_pwd, psw);
        type(s, R.id.et_activity_safety_affirm, affirm);
        click(s, R.id.tv_activity_setting_save_pwd);
        waitForToast(toast);
    }

    @Test
    public void changeLoginPasswordChecksThenNewOneLogsIn() {
        ActivitySafety s = safety();
        // The checks run in this order: old empty, new empty, old shorter than 6 (even though
        // abcdef is a valid new one), new shorter than 6, confirm empty, mismatch, and finally the
        // server's wrong-old-password reply.
        save(s, "", "", "", "请输入旧密码");
        save(s, "123456", "", "", "请输入新密码");
        save(s, "12345", "abcdef", "", "旧密码不小于6位的英文/数字组合");
        save(s, "123456", "abc12", "", "输入不小于6位的英文/数字组合");
        save(s, "123456", "abc123", "", "请输入确认密码");
        save(s, "123456", "abc123", "abc124", "两次密码输入不一致");
        save(s, "654321", "abc123", "abc123", "原密码错误");
        assertFalse(s.isFinishing());
        // Only the successful change finishes the screen and saves the new password locally. That
        // password then logs in.
        save(s, "123456", "abc123", "abc123", "密码修改成功");
        assertTrue(s.isFinishing());
        assertEquals("abc123", PreferenceUtils.getUserPsw(s));
        login(PHONE, "abc123", ActivityHome.class);
    }

    /** Set only while there is none, then change it by SMS code. */
    @Test
    public void setPayPasswordOnceThenChangeIt() {
        // The set button opens WalletPasswordActivity only while the backend has no pay password.
        // Once one is set, the same tap only toasts.
        ActivitySafety s = safety();
        click(s, R.id.tv_activity_safety_set_txpassword);
        next(s, WalletPasswordActivity.class);
        backend.driver(PHONE).payPassword = Utils.getnewsPsw("123456");
        click(s, R.id.tv_activity_safety_set_txpassword);
        waitForToast("您已有支付密码");

        click(s, R.id.tv_activity_safety_change_txpassword);
        ForgetWalletPswActivity f = next(s, ForgetWalletPswActivity.class);
        assertEquals(PHONE, text(f, R.id.tv_activity_forget_wallet_psw_phone));
        // A wrong code sent before any code was requested is refused by the server.
        type(f, R.id.et_activity_forget_wallet_psw_code, "000000");
        click(f, R.id.tv_activity_forget_wallet_psw_submit);
        waitForToast("验证码错误");
        click(f, R.id.tv_activity_forget_wallet_psw_getcode);
        waitForToast("验证码发送成功");
        type(f, R.id.et_activity_forget_wallet_psw_code, backend.codes.get(PHONE));
        // The code from backend.codes passes. A five-digit password is then rejected by the
        // six-digit rule, and a mismatched confirmation after that.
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
        // The backend stores the new pay password in the same getnewsPsw form, and no code is left
        // stored for the phone once the request used it.
        assertEquals(Utils.getnewsPsw("975310"), backend.driver(PHONE).payPassword);
        assertFalse("the request carried the code", backend.codes.containsKey(PHONE));
    }

    /**
     * Expects the latest dialog to be a support AlertDialog, taps its positive button and idles so
     * that the confirmed action runs.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void cancellationRemovesAccountAndLogsOut() {
        // Confirming cancellation deletes the backend record and empties the saved user name. It
        // must also finish both the cancellation and safety screens and open login.
        ActivitySafety s = safety();
        click(s, R.id.tv_activity_safety_cancel_relation);
        CancellationActivity c = next(s, CancellationActivity.class);
        click(c, R.id.tv_activity_cancellation_submit);
        confirm();
        waitForToast("账号已注销");
        assertNull(backend.driver(PHONE));
        assertEquals("", PreferenceUtils.getUserUsm(c));
        assertTrue(c.isFinishing() && s.isFinishing());
        next(c, ActivityLogin.class);
    }
}
