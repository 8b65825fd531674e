package selrinix.schundaudriver.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.Backend;
import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.login.WalletPasswordActivity;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.PasswordView;

public class WalletTest extends AppTest {

    private TimeZone zone;

    @Before
    public void keepZone() {
        zone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The code reads the wall clock through the default zone: shift it so that now reads as this weekday and hour. */
    private static void clockAt(int dayOfWeek, int hour) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(now);
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test"));
    }

    private static ActivityWallet wallet() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_wallet);
        return next(home, ActivityWallet.class);
    }

    /** Job 33. */
    @Test
    public void walletShowsBalanceAndPagesTheStream() {
        Backend.Driver d = backend.driver(PHONE);
        for (int i = 0; i < 10; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("money", "+1.00");
            m.put("time", "2026-01-0" + (i % 9 + 1));
            m.put("type", "订单收入");
            d.stream.add(m);
        }
        ActivityWallet wallet = wallet();
        ListView list = wallet.findViewById(R.id.lvfsv_activity_wallet);
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        waitUntil("balance", () -> "350.00".equals(text(wallet, R.id.tv_activity_wallet_balance)));
        PullToRefreshScrollView ptr = wallet.findViewById(R.id.ptrsv_activity_wallet_balance);
        wallet.onPullUpToRefresh(ptr);
        waitUntil("second page", () -> list.getAdapter().getCount() == 13);
        wallet.onPullDownToRefresh(ptr);
        waitUntil("first page again", () -> list.getAdapter().getCount() == 10);
    }

    /** Job 33, the withdrawal gate. */
    @Test
    public void withdrawGateFollowsBalancePayPasswordAndTuesdayWindow() {
        Backend.Driver d = backend.driver(PHONE);
        d.balance = 0;
        ActivityWallet wallet = wallet();
        settle(); // the screen shows 0.00 before the balance arrives
        assertEquals("0.00", text(wallet, R.id.tv_activity_wallet_balance));
        click(wallet, R.id.tv_activity_wallet_extract);
        waitForToast("余额不足以提现");

        d.balance = 80;
        wallet.onPullDownToRefresh(wallet.findViewById(R.id.ptrsv_activity_wallet_balance));
        waitUntil("balance", () -> "80.00".equals(text(wallet, R.id.tv_activity_wallet_balance)));
        click(wallet, R.id.tv_activity_wallet_extract);
        next(wallet, WalletPasswordActivity.class);

        d.payPassword = Utils.getnewsPsw("246810");
        clockAt(Calendar.WEDNESDAY, 12);
        click(wallet, R.id.tv_activity_wallet_extract);
        waitForToast("提现时间为每周二9：00至22：00");

        clockAt(Calendar.TUESDAY, 12);
        click(wallet, R.id.tv_activity_wallet_extract);
        waitUntil("pay choice", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, pay.getContentView().findViewById(R.id.iv_popupwindow_pay_bank).getVisibility());
        pay.getContentView().findViewById(R.id.iv_popupwindow_pay_bank).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityWithdraw withdraw = next(wallet, ActivityWithdraw.class);
        assertEquals("bank", withdraw.getIntent().getStringExtra("committype"));
    }

    /** Clears the six boxes and types the digits on the password keypad. */
    private static void pay(ActivityWithdraw w, String digits) {
        PasswordView pv = w.findViewById(R.id.pwd_view);
        for (int i = 0; i < 6; i++) pv.findViewWithTag("del").performClick();
        for (char c : digits.toCharArray()) pv.findViewWithTag(String.valueOf(c)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 34. */
    @Test
    public void withdrawChecksFormAndPasswordThenSucceeds() {
        Backend.Driver d = backend.driver(PHONE);
        d.payPassword = Utils.getnewsPsw("246810");
        ActivityHome home = login();
        ActivityWithdraw.launchActivity(home, "Alipay");
        ActivityWithdraw w = next(home, ActivityWithdraw.class);
        waitUntil("balance", () -> "您有350.00元可提现".equals(text(w, R.id.tv_activity_withdraw_balance)));
        assertEquals("350.00", text(w, R.id.et_activity_withdraw_money));
        assertTrue(text(w, R.id.tv_activity_withdraw_counterFee).startsWith("按照提现金额，每笔收取 1%手续费"));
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
        type(w, R.id.et_activity_withdraw_money, "350.01");
        pay(w, "246810");
        waitForToast("超出可提现金额");
        type(w, R.id.et_activity_withdraw_money, "0");
        pay(w, "246810");
        waitForToast("不允许提现金额小于等于零");

        type(w, R.id.et_activity_withdraw_money, "100");
        pay(w, "135790");
        waitForToast("支付密码错误");
        d.balance = 60;
        pay(w, "246810");
        waitForToast("金额不足");
        assertEquals(60, d.balance, 0);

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
}
