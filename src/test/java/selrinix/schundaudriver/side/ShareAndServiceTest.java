package selrinix.schundaudriver.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.WBShareActivity;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivityService;
import selrinix.schundaudriver.home.ActivityShare;
import selrinix.schundaudriver.login.ActivityWeb;

public class ShareAndServiceTest extends AppTest {

    /** Job 40. */
    @Test
    public void shareButtonsHandBackendLinksToShareSheet() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_share);
        ActivityShare share = next(home, ActivityShare.class);

        click(share, R.id.tv_activity_share);
        Intent send = shared(share);
        assertEquals("示例出行，邀您一起出发", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(backend.url() + "/share?driver=1"));
        waitForToast("分享成功啦");

        ShadowToast.reset();
        click(share, R.id.tv_activity_register_go_share);
        send = shared(share);
        assertEquals("加入示例出行司机", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("注册成为司机，填写推荐人手机号13800000001"));
        waitForToast("分享成功啦");
    }

    /** Job 40, its error path. */
    @Test
    public void shareOfUnknownDriverShowsBackendMessageAndNoSheet() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_share);
        ActivityShare share = next(home, ActivityShare.class);
        backend.drivers.remove("1");
        click(share, R.id.tv_activity_login_go_share);
        waitForToast("用户不存在");
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    /** Job 40: the screen the Weibo share answers to. */
    @Test
    public void weiboShareCallbackScreenStarts() {
        assertFalse(open(WBShareActivity.class).isFinishing());
    }

    /** Job 41. */
    @Test
    public void serviceCallsAndOpensQuestions() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_service);
        ActivityService service = next(home, ActivityService.class);
        click(service, R.id.tv_activity_service_phone);
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        click(service, R.id.tv_question);
        assertEquals("常见问题", started(service, ActivityWeb.class).getStringExtra("title"));
    }
}
