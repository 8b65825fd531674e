package selrinix.schundaudriver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.tools.PreferenceUtils;

public class LanguageAndDepositTest extends AppTest {

    private static CheckBox language(ActivityLanguageEdit screen, int grid, String name) {
        GridView view = screen.findViewById(grid);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            CheckBox box = view.getAdapter().getView(i, null, view).findViewById(R.id.cb_item_activity_language_edit);
            if (name.equals(box.getText().toString())) return box;
        }
        throw new AssertionError("no language " + name);
    }

    private static int count(ActivityLanguageEdit screen, int grid) {
        return ((GridView) screen.findViewById(grid)).getAdapter().getCount();
    }

    /** Job 9, as the registration flow opens it: skip or send, then home. */
    @Test
    public void languagesFromRegistrationAreSentAndHomeOpens() {
        BaseActivity from = login("13800000002", "123456", ActivityReviewStatus.class);
        ActivityLanguageEdit.launchActivity(from, "ActivityRegister");
        ActivityLanguageEdit screen = next(from, ActivityLanguageEdit.class);
        assertEquals("跳过", text(screen, R.id.tv_base_left));
        waitUntil("language lists", () -> count(screen, R.id.gv_activity_language_edit_c) == 3);
        assertEquals(2, count(screen, R.id.gv_activity_language_edit_f));
        assertFalse(language(screen, R.id.gv_activity_language_edit_c, "普通话").isChecked());
        language(screen, R.id.gv_activity_language_edit_c, "普通话").performClick();
        language(screen, R.id.gv_activity_language_edit_f, "日语").performClick();
        click(screen, R.id.tv_base_right);
        waitForToast("语言设置成功");
        assertEquals(Arrays.asList("1", "5"), backend.driver("13800000002").languages);
        started(screen, ActivityHome.class);
        assertTrue(from.isFinishing());
    }

    /** Job 9 from elsewhere: the saved choice is shown and the screen closes. */
    @Test
    public void languagesFromElsewhereShowTheSavedChoiceAndClose() {
        BaseActivity from = login();
        ActivityLanguageEdit.launchActivity(from, "ActivityPersonalData");
        ActivityLanguageEdit screen = next(from, ActivityLanguageEdit.class);
        waitUntil("language lists", () -> count(screen, R.id.gv_activity_language_edit_c) == 3);
        assertTrue(language(screen, R.id.gv_activity_language_edit_c, "普通话").isChecked());
        assertTrue(language(screen, R.id.gv_activity_language_edit_f, "英语").isChecked());
        language(screen, R.id.gv_activity_language_edit_f, "英语").performClick();
        language(screen, R.id.gv_activity_language_edit_c, "粤语").performClick();
        click(screen, R.id.tv_base_right);
        waitUntil("screen closes", screen::isFinishing);
        assertEquals(Arrays.asList("1", "2"), backend.driver(PHONE).languages);
        assertEquals(200, shadowOf(screen).getResultCode());
    }

    /** Opens the payment choice and clicks Alipay or WeChat Pay in it. */
    private static void pay(ActivityExpressEdit screen, int choice) {
        click(screen, R.id.tv_activity_express_edit_open);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View button = popup.getContentView().findViewById(choice);
        button.performClick();
        waitUntil("payment choice closes", () -> !popup.isShowing());
    }

    /** Job 10: the payment stand-ins answer unpaid; a paid WeChat answer records the deposit, quitting returns it. */
    @Test
    public void depositIsPaidOnlyByAPaidAnswerAndQuitReturnsIt() {
        ActivityHome home = login();
        ActivityExpressEdit.launchActivity(home);
        ActivityExpressEdit screen = next(home, ActivityExpressEdit.class);
        pay(screen, R.id.tv_popupwindow_pay_zfb);
        waitForToast("支付失败");
        ShadowToast.reset();
        pay(screen, R.id.iv_popupwindow_pay_wx);
        waitForToast("支付失败");
        assertEquals("N", backend.driver(PHONE).cityexpress);
        assertEquals(2, backend.payOrders.size());
        // The test plays WeChat's paid answer.
        screen.sendBroadcast(new Intent("selrinix.schundaudriver.wx.pay").putExtra("errCode", 0));
        waitUntil("deposit recorded", () -> "Y".equals(backend.driver(PHONE).cityexpress));
        waitUntil("screen shows open", () -> "已开启，立即开启精彩人生".equals(text(screen, R.id.tv_activity_express_edit_open)));
        assertEquals("Y", PreferenceUtils.getUser(screen).cityexpress_status);

        ActivityExpressEdit.launchActivity(home);
        ActivityExpressEdit again = next(home, ActivityExpressEdit.class);
        assertEquals("已开启，点击取消功能返还押金", text(again, R.id.tv_activity_express_edit_open));
        click(again, R.id.tv_activity_express_edit_open);
        waitForToast("您退出了同城快递，押金会原路返回");
        assertTrue(again.isFinishing());
        assertEquals("N", backend.driver(PHONE).cityexpress);
        assertEquals("N", PreferenceUtils.getUser(again).cityexpress_status);
    }
}
