package selrinix.schundaudriver.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivitySetting;
import selrinix.schundaudriver.network.MsgEntity;
import selrinix.schundaudriver.tools.JianShunClient;
import selrinix.schundaudriver.tools.Utils;

public class PayPasswordWebFeedbackTest extends AppTest {

    /** Taps the row's first box, then the keypad keys with these labels ("<" is the delete key "<<-"). */
    private static void keys(WalletPasswordActivity screen, int row, String labels) {
        click(screen, row);
        GridView grid = screen.findViewById(R.id.gv_keybord);
        for (String label : labels.replace("<", "<<-").split("(?<=[0-9-])")) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (label.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"))) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                }
            }
        }
    }

    /** Job 11. */
    @Test
    public void payPasswordTypedTwiceIsKept() {
        login();
        WalletPasswordActivity screen = open(WalletPasswordActivity.class);
        keys(screen, R.id.tv_pass1, "246810");
        keys(screen, R.id.tv_word1, "246810");
        click(screen, R.id.bt_ok);
        waitForToast("支付密码设置成功");
        assertTrue(screen.isFinishing());
        assertEquals(Utils.getnewsPsw("246810"), backend.driver(PHONE).payPassword);
    }

    /** Job 11, its errors. */
    @Test
    public void payPasswordMismatchOrIncompleteIsNotSent() {
        login();
        WalletPasswordActivity screen = open(WalletPasswordActivity.class);
        keys(screen, R.id.tv_pass1, "123456");
        keys(screen, R.id.tv_word1, "123457");
        click(screen, R.id.bt_ok);
        assertTrue(ShadowToast.showedToast("前后密码不一致"));
        keys(screen, R.id.tv_word1, "<");
        assertEquals("", text(screen, R.id.tv_word6));
        click(screen, R.id.bt_ok);
        assertTrue(ShadowToast.showedToast("密码不全"));
        assertFalse(screen.isFinishing());
        assertEquals("", backend.driver(PHONE).payPassword);
    }

    /** Job 12. */
    @Test
    public void webPageShowsTitleAndAddress() {
        ActivitySetting setting = open(ActivitySetting.class);
        click(setting, R.id.tv_activity_setting_clause);
        ActivityWeb web = next(setting, ActivityWeb.class);
        assertEquals("法律条款", text(web, R.id.tv_base_title));
        WebView page = web.findViewById(R.id.wb_activity_no_function_web);
        assertEquals("http://portal.example/help/?id=9#article", shadowOf(page).getLastLoadedUrl());
    }

    /** Job 13. */
    @Test
    public void feedbackNeedsTextAndIsKept() {
        login();
        ActivitySetting setting = open(ActivitySetting.class);
        click(setting, R.id.tv_activity_setting_feedback);
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        type(feedback, R.id.et_content, "   ");
        click(feedback, R.id.bt_enter);
        assertTrue(ShadowToast.showedToast("请填写完整"));
        type(feedback, R.id.et_content, "派单太远");
        click(feedback, R.id.bt_enter);
        waitForToast("反馈成功");
        assertTrue(feedback.isFinishing());
        assertEquals("派单太远", backend.feedback.get(0).get("content"));
        assertEquals("1", backend.feedback.get(0).get("userId"));
    }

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

    /** Job 14. */
    @Test
    public void jianShunLoginReportsSuccessAndFailure() {
        assertEquals("ok", jianShunLogin(PHONE, "123456"));
        assertEquals("密码错误", jianShunLogin(PHONE, "654321"));
        System.setProperty("server.url", "http://127.0.0.1:1/ssm");
        assertEquals("登录系统出错,请稍后再试", jianShunLogin(PHONE, "123456"));
    }
}
