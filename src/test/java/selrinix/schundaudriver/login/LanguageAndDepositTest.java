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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.entity.UserEntity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivitySetting;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.Utils;

public class LanguageAndDepositTest extends AppTest {

    /** Saves the driver the way ActivityLogin does after a password login. */
    static void loginAs(backend.Backend backend, String phone) throws Exception {
        UserEntity user = new UserEntity();
        user.initWithJson(new JSONObject(backend.call("/login_vc/new_login_driver", "phone", phone,
                "password", Utils.getnewsPsw("123456"))));
        PreferenceUtils.saveUser(RuntimeEnvironment.getApplication(), user.getUser());
    }

    private static BaseActivity host() {
        return Robolectric.buildActivity(ActivitySetting.class).setup().get();
    }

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

    @Test
    public void languagesFromRegistrationAreSentAndHomeOpens() throws Exception {
        loginAs(backend, "13800000002");
        BaseActivity from = host();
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
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void languagesFromElsewhereShowTheSavedChoiceAndClose() throws Exception {
        loginAs(backend, "13800000001");
        BaseActivity from = host();
        ActivityLanguageEdit.launchActivity(from, "ActivityPersonalData");
        ActivityLanguageEdit screen = next(from, ActivityLanguageEdit.class);
        waitUntil("language lists", () -> count(screen, R.id.gv_activity_language_edit_c) == 3);
        assertTrue(language(screen, R.id.gv_activity_language_edit_c, "普通话").isChecked());
        assertTrue(language(screen, R.id.gv_activity_language_edit_f, "英语").isChecked());
        language(screen, R.id.gv_activity_language_edit_f, "英语").performClick();
        language(screen, R.id.gv_activity_language_edit_c, "粤语").performClick();
        click(screen, R.id.tv_base_right);
        waitUntil("screen closes", screen::isFinishing);
        assertEquals(Arrays.asList("1", "2"), backend.driver("13800000001").languages);
        assertEquals(200, shadowOf(screen).getResultCode());
    }

    private static ActivityExpressEdit openExpress() {
        BaseActivity from = host();
        ActivityExpressEdit.launchActivity(from);
        return next(from, ActivityExpressEdit.class);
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

    @Test
    public void depositPaymentsAnswerUnpaid() throws Exception {
        loginAs(backend, "13800000001");
        ActivityExpressEdit screen = openExpress();
        pay(screen, R.id.tv_popupwindow_pay_zfb);
        waitForToast("支付失败");
        ShadowToast.reset();
        pay(screen, R.id.iv_popupwindow_pay_wx);
        waitForToast("支付失败");
        assertEquals("N", backend.driver("13800000001").cityexpress);
        assertEquals("N", PreferenceUtils.getUser(screen).cityexpress_status);
        assertEquals(2, backend.payOrders.size());
    }

    @Test
    public void paidWeChatAnswerRecordsTheDepositAndQuitReturnsIt() throws Exception {
        loginAs(backend, "13800000001");
        ActivityExpressEdit screen = openExpress();
        pay(screen, R.id.iv_popupwindow_pay_wx);
        waitForToast("支付失败");
        // The test plays WeChat's paid answer.
        screen.sendBroadcast(new Intent("selrinix.schundaudriver.wx.pay").putExtra("errCode", 0));
        waitUntil("deposit recorded", () -> "Y".equals(backend.driver("13800000001").cityexpress));
        waitUntil("screen shows open", () -> "已开启，立即开启精彩人生".equals(text(screen, R.id.tv_activity_express_edit_open)));
        assertEquals("Y", PreferenceUtils.getUser(screen).cityexpress_status);

        ActivityExpressEdit again = openExpress();
        assertEquals("已开启，点击取消功能返还押金", text(again, R.id.tv_activity_express_edit_open));
        click(again, R.id.tv_activity_express_edit_open);
        waitForToast("您退出了同城快递，押金会原路返回");
        assertTrue(again.isFinishing());
        assertEquals("N", backend.driver("13800000001").cityexpress);
        assertEquals("N", PreferenceUtils.getUser(again).cityexpress_status);
    }
}
