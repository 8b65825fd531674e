/*
 * Drives the driver app's settings screens through Robolectric and, after each user step, checks
 * both what the screen shows and what the backend stored for the driver. Each test logs in or
 * opens a screen directly, then clicks through the screens as a driver would. It asserts toasts,
 * whether the screen finishes, and stored fields: languages, city-express status, pay password and
 * feedback. Three small helpers find a language checkbox by its label, open the payment popup and
 * tap the on-screen keypad. The last test calls the login client on its own and turns its callback
 * into a plain string.
 */
package selrinix.schundaudriver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivitySetting;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.JianShunClient;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

/** Languages, city-express deposit, pay password, web page, feedback, JianShunClient.login. */
public class DriverSettingsTest extends AppTest {

    /**
     * Finds a language checkbox by its label. For each row it asks the grid's adapter to build a
     * fresh row view (null convert view) and reads the box in it. The test fails if no row has
     * that label. Since the view is new on each call, its checked state is whatever the adapter
     * sets for that row.
     */
    private static CheckBox language(ActivityLanguageEdit screen, int grid, String name) {
        GridView view = screen.findViewById(grid);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            CheckBox box = view.getAdapter().getView(i, null, view).findViewById(R.id.cb_item_activity_language_edit);
            if (name.equals(box.getText().toString())) return box;
        }
        throw new AssertionError("no language " + name);
    }

    /**
     * Number of rows in a language grid. The tests wait on it because the lists are filled only
     * after the screen opens.
     */
    private static int count(ActivityLanguageEdit screen, int grid) {
        return ((GridView) screen.findViewById(grid)).getAdapter().getCount();
    }

    /** As the registration flow opens it after another driver logged out: skip or send, then home. */
    @Test
    public void languagesFromRegistrationAreSentAndHomeOpens() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_setting);
        ActivitySetting setting = next(home, ActivitySetting.class);
        // Logging out leads back to the login screen, where a second phone number is registered as
        // a new driver.
        click(setting, R.id.tv_activity_setting_out_login);
        ActivityRegister reg = register(next(setting, ActivityLogin.class), "13900000009");
        // The verification code is the one the backend recorded for that phone.
        type(reg, R.id.et_activity_register_code, backend.codes.get("13900000009"));
        click(reg, R.id.tv_activity_register_register);
        BaseActivity from = next(reg, ActivityDrivingLicence.class);
        // The caller tag "ActivityRegister" gives the left button the 跳过 label and makes sending
        // lead on to the home screen.
        ActivityLanguageEdit.launchActivity(from, "ActivityRegister");
        ActivityLanguageEdit screen = next(from, ActivityLanguageEdit.class);
        assertEquals("跳过", text(screen, R.id.tv_base_left));
        // The first grid is expected to hold three languages and the second two.
        waitUntil("language lists", () -> count(screen, R.id.gv_activity_language_edit_c) == 3);
        assertEquals(2, count(screen, R.id.gv_activity_language_edit_f));
        assertFalse(language(screen, R.id.gv_activity_language_edit_c, "普通话").isChecked());
        language(screen, R.id.gv_activity_language_edit_c, "普通话").performClick();
        language(screen, R.id.gv_activity_language_edit_f, "日语").performClick();
        click(screen, R.id.tv_base_right);
        waitForToast("语言设置成功");
        // Choosing 普通话 and 日语 is stored as ids 1 and 5, so the backend keeps ids rather than
        // labels.
        assertEquals(Arrays.asList("1", "5"), backend.driver("13900000009").languages);
        started(screen, ActivityHome.class);
        assertTrue(from.isFinishing());
    }

    /** From elsewhere: the saved choice is shown and the screen closes. */
    @Test
    public void languagesFromElsewhereShowTheSavedChoiceAndClose() {
        BaseActivity from = login();
        ActivityLanguageEdit.launchActivity(from, "ActivityPersonalData");
        ActivityLanguageEdit screen = next(from, ActivityLanguageEdit.class);
        waitUntil("language lists", () -> count(screen, R.id.gv_activity_language_edit_c) == 3);
        // a box recycled from the row of 普通话 for the row of 粤语 leaves 普通话 chosen
        GridView c = screen.findViewById(R.id.gv_activity_language_edit_c);
        c.getAdapter().getView(1, c.getAdapter().getView(0, null, c), c);
        // Both languages saved earlier, 普通话 and 英语, start out checked.
        assertTrue(language(screen, R.id.gv_activity_language_edit_c, "普通话").isChecked());
        assertTrue(language(screen, R.id.gv_activity_language_edit_f, "英语").isChecked());
        // Unchecking 英语 and checking 粤语 leaves ids 1 and 2, so 粤语 is id 2.
        language(screen, R.id.gv_activity_language_edit_f, "英语").performClick();
        language(screen, R.id.gv_activity_language_edit_c, "粤语").performClick();
        click(screen, R.id.tv_base_right);
        waitUntil("screen closes", screen::isFinishing);
        assertEquals(Arrays.asList("1", "2"), backend.driver(PHONE).languages);
        // Opened from anywhere other than registration, the screen hands result code 200 back to
        // its caller instead of opening home.
        assertEquals(200, shadowOf(screen).getResultCode());
    }

    /** Opens the payment choice and clicks Alipay or WeChat Pay in it. */
    private static void pay(ActivityExpressEdit screen, int choice) {
        click(screen, R.id.tv_activity_express_edit_open);
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        View button = popup.getContentView().findViewById(choice);
        button.performClick();
        // The payment choice closes itself once a button is clicked, and the test waits for that
        // before reading toasts.
        waitUntil("payment choice closes", () -> !popup.isShowing());
    }

    /** The payment stand-ins answer unpaid; a paid WeChat answer records the deposit, quitting returns it. */
    @Test
    public void depositIsPaidOnlyByAPaidAnswerAndQuitReturnsIt() {
        ActivityHome home = login();
        ActivityExpressEdit.launchActivity(home);
        ActivityExpressEdit screen = next(home, ActivityExpressEdit.class);
        pay(screen, R.id.tv_popupwindow_pay_zfb);
        waitForToast("支付失败");
        // Clearing the recorded toasts shows that the second 支付失败 comes from the second attempt.
        ShadowToast.reset();
        pay(screen, R.id.iv_popupwindow_pay_wx);
        waitForToast("支付失败");
        assertEquals("N", backend.driver(PHONE).cityexpress);
        // Both attempts created a pay order on the backend, yet the status stayed N.
        assertEquals(2, backend.payOrders.size());
        // The test plays WeChat's paid answer.
        screen.sendBroadcast(new Intent("selrinix.schundaudriver.wx.pay").putExtra("errCode", 0));
        waitUntil("deposit recorded", () -> "Y".equals(backend.driver(PHONE).cityexpress));
        waitUntil("screen shows open", () -> "已开启，立即开启精彩人生".equals(text(screen, R.id.tv_activity_express_edit_open)));
        assertEquals("Y", PreferenceUtils.getUser(screen).cityexpress_status);

        // Reopened, the screen shows the opened state, and the same button now quits the service
        // and finishes the screen.
        ActivityExpressEdit.launchActivity(home);
        ActivityExpressEdit again = next(home, ActivityExpressEdit.class);
        assertEquals("已开启，点击取消功能返还押金", text(again, R.id.tv_activity_express_edit_open));
        click(again, R.id.tv_activity_express_edit_open);
        waitForToast("您退出了同城快递，押金会原路返回");
        assertTrue(again.isFinishing());
        assertEquals("N", backend.driver(PHONE).cityexpress);
        // The user saved in preferences changes to N together with the backend record.
        assertEquals("N", PreferenceUtils.getUser(again).cityexpress_status);
    }

    /** Taps the row's first box, then the keypad keys with these labels ("<" is the delete key "<<-"). */
    private static void keys(WalletPasswordActivity screen, int row, String labels) {
        click(screen, row);
        GridView grid = screen.findViewById(R.id.gv_keybord);
        // Each "<" becomes the delete key's label, then the string is split after every digit or
        // '-'. The lookbehind keeps each delimiter with the piece before it, so "12<" becomes "1",
        // "2", "<<-".
        for (String label : labels.replace("<", "<<-").split("(?<=[0-9-])")) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Each key's label sits under "name" in the adapter's map item. performItemClick
                // sends the tap through the grid's item listener.
                if (label.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                }
            }
        }
    }

    @Test
    public void payPasswordTypedTwiceIsKept() {
        login();
        WalletPasswordActivity screen = open(WalletPasswordActivity.class);
        keys(screen, R.id.tv_pass1, "246810");
        keys(screen, R.id.tv_word1, "246810");
        click(screen, R.id.bt_ok);
        waitForToast("支付密码设置成功");
        assertTrue(screen.isFinishing());
        // The backend keeps what Utils.getnewsPsw returns for the typed digits, not the digits
        // themselves.
        assertEquals(Utils.getnewsPsw("246810"), backend.driver(PHONE).payPassword);
    }

    @Test
    public void payPasswordMismatchOrIncompleteIsNotSent() {
        login();
        WalletPasswordActivity screen = open(WalletPasswordActivity.class);
        keys(screen, R.id.tv_pass1, "123456");
        keys(screen, R.id.tv_word1, "123457");
        click(screen, R.id.bt_ok);
        assertTrue(ShadowToast.showedToast("前后密码不一致"));
        // One delete on the confirm row empties only its sixth box, which leaves the second entry
        // a digit short.
        keys(screen, R.id.tv_word1, "<");
        assertEquals("", text(screen, R.id.tv_word6));
        click(screen, R.id.bt_ok);
        assertTrue(ShadowToast.showedToast("密码不全"));
        assertFalse(screen.isFinishing());
        // Neither attempt reached the backend, so the pay password stays empty.
        assertEquals("", backend.driver(PHONE).payPassword);
    }

    @Test
    public void webPageShowsTitleAndAddress() {
        // Settings is opened here without logging in.
        ActivitySetting setting = open(ActivitySetting.class);
        click(setting, R.id.tv_activity_setting_clause);
        ActivityWeb web = next(setting, ActivityWeb.class);
        assertEquals("法律条款", text(web, R.id.tv_base_title));
        WebView page = web.findViewById(R.id.wb_activity_no_function_web);
        // The address loaded must match the settings item's page exactly, including its query and
        // fragment.
        assertEquals("http://portal.example/help/?id=9#article", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedbackNeedsTextAndIsKept() {
        login();
        ActivitySetting setting = open(ActivitySetting.class);
        click(setting, R.id.tv_activity_setting_feedback);
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        // Content made only of spaces is rejected the same way as empty content.
        type(feedback, R.id.et_content, "   ");
        click(feedback, R.id.bt_enter);
        assertTrue(ShadowToast.showedToast("请填写完整"));
        type(feedback, R.id.et_content, "派单太远");
        click(feedback, R.id.bt_enter);
        waitForToast("反馈成功");
        assertTrue(feedback.isFinishing());
        assertEquals("派单太远", backend.feedback.get(0).get("content"));
        // The feedback is stored under the logged-in driver's id, "1".
        assertEquals("1", backend.feedback.get(0).get("userId"));
    }

    /**
     * Calls the login client with the password passed through Utils.getnewsPsw. It then waits
     * until one of the two callbacks has stored an answer: "ok" on success, otherwise the
     * failure's message. The AtomicReference carries that answer out of the anonymous callback.
     */
    private static String jianShunLogin(String phone, String password) {
        AtomicReference<String> answer = new AtomicReference<>();
        JianShunClient.getInstance().login(phone, Utils.getnewsPsw(password), new JianShunClient.JianShunCallBack() {
            @Override
            public void onSuccess() {
                answer.set("ok");
            }

            @Override
            public void onFailure(MsgEntity errMsg) {
                answer.set(errMsg.message);
            }
        });
        waitUntil("login answer", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void jianShunLoginReportsSuccessAndFailure() {
        assertEquals("ok", jianShunLogin(PHONE, "123456"));
        // A wrong password returns the server's own message.
        assertEquals("密码错误", jianShunLogin(PHONE, "654321"));
        // After server.url is changed, the correct credentials give the generic error message, so
        // the client reads the address on each call.
        System.setProperty("server.url", "http://127.0.0.1:1/ssm");
        assertEquals("登录系统出错,请稍后再试", jianShunLogin(PHONE, "123456"));
    }
}
