/*
 * Checks the driver's order list: the status tabs, the month picker that filters by month, paging
 * by pull gestures, and opening an order's details. openOrders logs in, opens the list from the
 * home menu and keeps the screen and its list for the helpers to use. expect waits until the rows'
 * start addresses match and the empty placeholder shows exactly when no rows are expected. The
 * month wheel is dragged rather than set, so the picker handles the change as a user gesture.
 */
package selrinix.schundaudriver.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivityMyOrder;
import selrinix.schundaudriver.home.ActivityOrderDetails;
import selrinix.schundaudriver.widget.wheel.WheelView;

public class MyOrderTest extends AppTest {
    /**
     * View in each row that holds the start address; rows are identified by it.
     */
    private static final int START = R.id.tv_item_adapter_my_order_startaddress;
    private ActivityMyOrder screen;
    private ListView list;

    private void openOrders() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_order);
        screen = next(home, ActivityMyOrder.class);
        list = screen.findViewById(R.id.lvfsv_activity_my_order_underway);
    }

    /**
     * Waits on the rows and the placeholder together. An empty list passes only if ll_nothing is
     * visible, and a filled one only if it is not.
     */
    private void expect(List<String> starts) {
        waitUntil("rows " + starts, () -> rows(list, START).equals(starts)
                && (screen.findViewById(R.id.ll_nothing).getVisibility() == View.VISIBLE) == starts.isEmpty());
    }

    /** Turns the month wheel from one month index (0 = January) to another and lets go. */
    private void turn(int from, int to) {
        WheelView wheel = screen.findViewById(R.id.lv);
        // One item is a fifth of the wheel's height. Before layout the wheel has no height, so a
        // fixed 90 is used instead.
        float item = wheel.getHeight() > 0 ? wheel.getHeight() / 5f : 90;
        // Drags by (from - to) items; going from month index 5 to 4 drags one item height in the
        // positive direction.
        drag(wheel, (from - to) * item);
    }

    private static String label(Calendar c) {
        // Calendar months start at 0, so month index 2 prints as 03月.
        return String.format(Locale.US, "%d年%02d月", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    @Test
    public void tabsAndMonthPickerFilterAndAnItemOpensItsDetails() {
        openOrders();
        expect(List.of("西单", "前门"));
        click(screen, R.id.tv_my_order_complete);
        expect(List.of("前门"));
        click(screen, R.id.tv_my_order_running);
        expect(List.of());
        click(screen, R.id.tv_my_order_all);
        expect(List.of("西单", "前门"));

        Calendar now = Calendar.getInstance(), last = Calendar.getInstance();
        // last is one month before now.
        last.add(Calendar.MONTH, -1);
        click(screen, R.id.iv_date);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_order_layer).getVisibility());
        // When last month falls in the previous year, the year is stepped back first.
        if (last.get(Calendar.YEAR) != now.get(Calendar.YEAR)) click(screen, R.id.iv_order_remove);
        turn(now.get(Calendar.MONTH), last.get(Calendar.MONTH));
        click(screen, R.id.tv_order_enter);
        // Last month holds different orders from this month.
        expect(List.of("王府井", "北京站"));
        assertEquals(label(last), text(screen, R.id.tv_date));

        click(screen, R.id.iv_date);
        // Stepping the year back with the month unchanged finds no orders, and stepping it forward
        // again brings them back.
        click(screen, R.id.iv_order_remove);
        click(screen, R.id.tv_order_enter);
        expect(List.of());
        click(screen, R.id.iv_date);
        click(screen, R.id.iv_order_add);
        click(screen, R.id.tv_order_enter);
        expect(List.of("王府井", "北京站"));

        // The second row is order 503.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        assertEquals("503", intent.getStringExtra("orderid"));
        next(screen, ActivityOrderDetails.class);
    }

    @Test
    public void confirmingTheMonthWithoutTouchingTheYearKeepsTheYear() {
        openOrders();
        expect(List.of("西单", "前门"));
        click(screen, R.id.iv_date);
        // Confirming with nothing changed keeps the current year and month.
        click(screen, R.id.tv_order_enter);
        expect(List.of("西单", "前门"));
        assertEquals(label(Calendar.getInstance()), text(screen, R.id.tv_date));
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownReloadsTheFirst() {
        Calendar c = Calendar.getInstance();
        // Twelve completed orders on day 2 of this month, one minute apart. Together with the two
        // already there, the month holds 14.
        c.set(Calendar.DAY_OF_MONTH, 2);
        synchronized (backend) {
            for (int i = 0; i < 12; i++) {
                Backend.Order o = new Backend.Order();
                o.id = "90" + i;
                o.driverId = "1";
                o.state = 5;
                o.startaddress = "站" + i;
                o.createtime = c.getTimeInMillis() + i * 60000L;
                backend.orders.add(o);
            }
        }
        openOrders();
        PullToRefreshScrollView ptr = screen.findViewById(R.id.ptrlv_activity_my_order);
        // A page holds 10 rows, newest first, so 站11 leads.
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        assertEquals("站11", rows(list, START).get(0));
        // Scrolling to the bottom and dragging up asks for the next page; 4 more rows make 14.
        ptr.getRefreshableView().scrollTo(0, 100000);
        drag(ptr, -600);
        waitUntil("second page", () -> list.getAdapter().getCount() == 14);
        // The second page holds the two oldest new orders, then the two earlier ones.
        assertEquals(List.of("站1", "站0", "西单", "前门"), rows(list, START).subList(10, 14));
        ptr.getRefreshableView().scrollTo(0, 0);
        // Pulling down from the top reloads only the first page, and the refresh indicator must
        // stop.
        drag(ptr, 600);
        waitUntil("first page again", () -> list.getAdapter().getCount() == 10 && !ptr.isRefreshing());
    }
}
