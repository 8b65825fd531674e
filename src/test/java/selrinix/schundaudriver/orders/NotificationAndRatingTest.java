package selrinix.schundaudriver.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import java.time.Duration;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivityComment;
import selrinix.schundaudriver.home.ActivityNotification;
import selrinix.schundaudriver.home.ActivityNotificationDetail;

public class NotificationAndRatingTest extends AppTest {

    /** Job 31. */
    @Test
    public void notificationsPageRefreshClearTheUnreadFlagAndOpenTheirDetail() {
        for (int i = 1; i <= 8; i++) backend.call("/control/notify", "title", "通知" + i, "content", "内容" + i);
        assertEquals("1", backend.driver(PHONE).pushFlag);
        ActivityHome home = login();
        click(home, R.id.iv_notification);
        ActivityNotification a = next(home, ActivityNotification.class);
        ListView list = a.findViewById(R.id.lvfsv_activity_notification);
        PullToRefreshScrollView ptr = a.findViewById(R.id.ptrlv_activity_notification);
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        assertEquals("通知8", rows(list, R.id.tv_title).get(0));
        waitUntil("unread flag cleared", () -> "0".equals(backend.driver(PHONE).pushFlag));

        ptr.getRefreshableView().scrollTo(0, 100000);
        drag(ptr, -600);
        waitUntil("second page", () -> list.getAdapter().getCount() == 11);
        assertEquals("平台服务升级通知", rows(list, R.id.tv_title).get(10));
        ptr.getRefreshableView().scrollTo(0, 0);
        drag(ptr, 600);
        waitUntil("first page again", () -> list.getAdapter().getCount() == 10 && !ptr.isRefreshing());

        list.getChildAt(1).performClick();
        ActivityNotificationDetail d = next(a, ActivityNotificationDetail.class);
        waitUntil("detail", () -> text(d, R.id.tv_title).equals("通知7"));
        assertEquals("内容7", text(d, R.id.tv_content));
    }

    /** Job 32. */
    @Test
    public void myRatingsShowTheOrderCountOfEachStar() {
        ActivityHome home = login();
        ActivityComment a;
        synchronized (backend) { // the counts arrive after the screen is laid out, as on a device
            ActivityComment.launchActivity(home);
            a = next(home, ActivityComment.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        waitUntil("counts", () -> text(a, R.id.tv_1).equals("3单") && text(a, R.id.tv_5).equals("1单"));
        assertEquals("2单", text(a, R.id.tv_2));
        assertEquals("1单", text(a, R.id.tv_3));
        assertEquals("0单", text(a, R.id.tv_4));
    }
}
