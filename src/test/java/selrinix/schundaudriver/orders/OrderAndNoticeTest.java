/*
 * Checks the order details screen in several order states, its price breakdown, the notification
 * list and the per-star rating counts, against orders held by the backend. details logs in once
 * per test and reuses home after that. It launches the details screen for an order id and type and
 * waits until the passenger's name appears, meaning the load is done. add places an extra order of
 * driver 1 in the backend with an empty passenger phone. The parcel type 2 and no-phone cases use
 * it.
 */
package selrinix.schundaudriver.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityComment;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivityNotification;
import selrinix.schundaudriver.home.ActivityNotificationDetail;
import selrinix.schundaudriver.home.ActivityOrderDetails;
import selrinix.schundaudriver.home.ActivityOrderPriceDetails;
import selrinix.schundaudriver.widget.RatingBar;

/** Order details, price breakdown, notifications, my ratings. */
public class OrderAndNoticeTest extends AppTest {

    /**
     * Logged-in home screen. It is created on first use and shared by later launches within the
     * same test.
     */
    private ActivityHome home;

    private ActivityOrderDetails details(String id, String type, String passenger) {
        if (home == null) home = login();
        ActivityOrderDetails.launchActivity(home, id, type);
        ActivityOrderDetails a = next(home, ActivityOrderDetails.class);
        // The passenger's name appears in the view named for the driver, so the wait watches that
        // view.
        waitUntil("details of " + id, () -> text(a, R.id.tv_activity_order_details_driver_name).equals(passenger));
        return a;
    }

    /** An order of the driver without the passenger's phone. */
    private void add(String id, int state, String type) {
        Backend.Order o = new Backend.Order();
        o.id = id;
        o.driverId = "1";
        o.state = state;
        o.orderType = type;
        o.passengerPhone = "";
        o.passengerName = "乘客" + id;
        synchronized (backend) {
            backend.orders.add(o);
        }
    }

    /** Rate and comment. */
    @Test
    public void ratingAPaidOrderNeedsStarsThenSendsStarsTagsAndText() {
        // Order 503 has been paid but not rated; it is in state 4.
        ActivityOrderDetails a = details("503", "1", "孙女士");
        assertEquals("待评价", text(a, R.id.tv_activity_order_details_evaluate));
        click(a, R.id.bt_order_comment);
        waitForToast("请先评分");
        // Without stars nothing is sent, and the order stays in state 4.
        assertEquals(4, backend.order("503").state);

        ((RatingBar) a.findViewById(R.id.crb_activity_order_details_evaluate)).getChildAt(3).performClick();
        // The fourth star (child 3) gives rank 4, and tags bt_1 and bt_3 are chosen.
        click(a, R.id.bt_1);
        click(a, R.id.bt_3);
        type(a, R.id.et_order_details, "很好");
        click(a, R.id.bt_order_comment);
        waitForToast("感谢您的评价");
        Backend.Order o = backend.order("503");
        assertEquals(5, o.state);
        assertEquals(4, o.rank);
        // Each chosen tag is sent with ### in front, then @@@ and the free text.
        assertEquals("###准时守约###上车点准确@@@很好", o.textComment);
        // Once rated, the screen becomes read-only.
        waitUntil("read-only rating", () -> a.findViewById(R.id.bt_order_comment).getVisibility() == View.GONE);
        assertFalse(a.findViewById(R.id.et_order_details).isEnabled());
    }

    /** A rated order and its price breakdown. */
    @Test
    public void ratedOrderShowsTheKeptRatingReadOnlyAndItsPriceBreakdown() {
        ActivityOrderDetails a = details("501", "1", "王女士");
        assertEquals("感谢您的评价", text(a, R.id.tv_activity_order_details_evaluate));
        RatingBar stars = a.findViewById(R.id.crb_activity_order_details_evaluate);
        assertEquals(Color.parseColor("#FFB400"), ((TextView) stars.getChildAt(4)).getCurrentTextColor());
        assertTrue(((CheckBox) a.findViewById(R.id.bt_1)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.bt_2)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.bt_3)).isChecked());
        // Even the chosen tags are disabled on a rated order.
        assertFalse(a.findViewById(R.id.bt_2).isEnabled());
        assertEquals("很有礼貌", text(a, R.id.et_order_details));
        assertEquals(View.GONE, a.findViewById(R.id.bt_order_comment).getVisibility());
        // 7.2 km and 22 min: 14.40 + 11.00 = 25.40, less 10% commission
        assertEquals("22.86", text(a, R.id.tv_activity_order_details_money));

        click(a, R.id.tv_pricedetails);
        ActivityOrderPriceDetails p = next(a, ActivityOrderPriceDetails.class);
        assertEquals("22.86", text(p, R.id.tv_activity_order_details_money));
        assertEquals("里程(7.20公里)", text(p, R.id.tv_activity_order_details_distance));
        assertEquals("14.40 元", text(p, R.id.tv_activity_order_details_orderdistance));
        assertEquals("时长(22分钟)", text(p, R.id.tv_activity_order_details_timemin));
        assertEquals("11.00 元", text(p, R.id.tv_activity_order_details_ordertime));
        assertEquals("25.40 元", text(p, R.id.tv_activity_order_details_ordersum));
        // The discount line is zero here, so the 25.40 sum is before commission and the money
        // shown is after it.
        assertEquals("-0.00 元", text(p, R.id.tv_activity_order_details_zhekou));
    }

    /** Collect the fee. */
    @Test
    public void arrivedOrdersCollectTheFeeByTaxiOrParcelPath() {
        ActivityOrderDetails a = details("504", "1", "周先生");
        // Order 504 has arrived, so its button offers to collect the fee.
        assertEquals("点击服务完成，收取费用", text(a, R.id.tv_activity_order_details_pay));
        click(a, R.id.tv_activity_order_details_pay);
        waitForToast("已通知乘客付费");

        // A parcel order (type 2) in state 3 takes the same collect step.
        add("601", 3, "2");
        // Clearing toasts makes the second wait see a new toast rather than the first one.
        ShadowToast.reset();
        ActivityOrderDetails parcel = details("601", "2", "乘客601");
        click(parcel, R.id.tv_activity_order_details_pay);
        waitForToast("已通知乘客付费");
    }

    /** Orders under way; call the passenger. */
    @Test
    public void ordersInTripLeadBackIntoTheTripOrShowTheParcelUnderway() {
        // In state 2 the taxi order is still in the trip: the button counts minutes and leads back
        // to home.
        backend.order("504").state = 2;
        ActivityOrderDetails a = details("504", "1", "周先生");
        assertTrue(text(a, R.id.tv_activity_order_details_pay).endsWith("分钟，进入行程"));
        click(a, R.id.tv_activity_order_details_pay);
        started(a, ActivityHome.class);
        click(a, R.id.iv_activity_order_details_driver_phoen);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // ACTION_VIEW with a tel: uri opens the dialer with the number filled in and does not
        // place the call.
        assertEquals("tel:13900000014", call.getDataString());

        add("602", 1, "2");
        ActivityOrderDetails parcel = details("602", "2", "乘客602");
        assertEquals("包裹配送中", text(parcel, R.id.tv_activity_order_details_pay));
        click(parcel, R.id.tv_activity_order_details_pay);
        // In state 1 the parcel button only shows text, and clicking it starts nothing.
        assertNull(shadowOf(parcel).getNextStartedActivity());

        add("603", 1, "1");
        ActivityOrderDetails noPhone = details("603", "1", "乘客603");
        // The phone icon stays visible even without a passenger phone. Clicking it then shows a
        // toast instead.
        assertEquals(View.VISIBLE, noPhone.findViewById(R.id.iv_activity_order_details_driver_phoen).getVisibility());
        click(noPhone, R.id.iv_activity_order_details_driver_phoen);
        waitForToast("乘客未留电话");
        assertNull(shadowOf(noPhone).getNextStartedActivity());
    }

    @Test
    public void notificationsPageRefreshClearTheUnreadFlagAndOpenTheirDetail() {
        // Eight notices sent through the backend's control call set the driver's unread flag to
        // "1".
        for (int i = 1; i <= 8; i++) backend.call("/control/notify", "title", "通知" + i, "content", "内容" + i);
        assertEquals("1", backend.driver(PHONE).pushFlag);
        home = login();
        click(home, R.id.iv_notification);
        ActivityNotification a = next(home, ActivityNotification.class);
        ListView list = a.findViewById(R.id.lvfsv_activity_notification);
        PullToRefreshScrollView ptr = a.findViewById(R.id.ptrlv_activity_notification);
        // The first page is 10 rows, newest first. With three older notices, there are 11 in all:
        // 8 new and 2 old on page one, 1 old on page two.
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        assertEquals("通知8", rows(list, R.id.tv_title).get(0));
        // Opening the list clears the unread flag on the backend.
        waitUntil("unread flag cleared", () -> "0".equals(backend.driver(PHONE).pushFlag));

        ptr.getRefreshableView().scrollTo(0, 100000);
        drag(ptr, -600);
        waitUntil("second page", () -> list.getAdapter().getCount() == 11);
        assertEquals("平台服务升级通知", rows(list, R.id.tv_title).get(10));
        ptr.getRefreshableView().scrollTo(0, 0);
        drag(ptr, 600);
        waitUntil("first page again", () -> list.getAdapter().getCount() == 10 && !ptr.isRefreshing());

        // Row 1 is 通知7, the second newest.
        list.getChildAt(1).performClick();
        ActivityNotificationDetail d = next(a, ActivityNotificationDetail.class);
        waitUntil("detail", () -> text(d, R.id.tv_title).equals("通知7"));
        assertEquals("内容7", text(d, R.id.tv_content));
    }

    @Test
    public void myRatingsShowTheOrderCountOfEachStar() {
        // Paying order 504 and rating it 1 adds one more one-star order.
        backend.call("/control/payOrder", "orderid", "504");
        backend.call("/control/rateDriver", "orderid", "504", "rank", "1");
        home = login();
        ActivityComment a;
        synchronized (backend) { // the counts arrive after the screen is laid out, as on a device
            ActivityComment.launchActivity(home);
            a = next(home, ActivityComment.class);
            // The main looper runs for 100 ms while the test holds the backend's lock, so the
            // screen is laid out before the counts are shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // tv_1 reaching 2单 includes the order rated above.
        waitUntil("counts", () -> text(a, R.id.tv_1).equals("2单") && text(a, R.id.tv_5).equals("1单"));
        assertEquals("1单", text(a, R.id.tv_2));
        assertEquals("1单", text(a, R.id.tv_3));
        assertEquals("0单", text(a, R.id.tv_4));
    }
}
