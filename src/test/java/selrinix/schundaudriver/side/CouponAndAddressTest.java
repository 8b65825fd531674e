package selrinix.schundaudriver.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityAddressWrite;
import selrinix.schundaudriver.home.ActivityCoupon;
import selrinix.schundaudriver.home.ActivityHome;

public class CouponAndAddressTest extends AppTest {

    /** Job 42. */
    @Test
    public void couponsListValueAndValidity() {
        ActivityHome home = login();
        ActivityCoupon.launchActivity(home);
        ActivityCoupon coupon = next(home, ActivityCoupon.class);
        ListView list = coupon.findViewById(R.id.lvfsv_activity_coupon);
        waitUntil("coupons", () -> list.getAdapter().getCount() == 2);
        assertEquals("新司机加油券", rows(list, R.id.tv_item_adapter_coupon_name).get(0));
        assertEquals(List.of("满100抵10元", "8折"), rows(list, R.id.tv_item_adapter_coupon_money));
        String valid = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(
                (String) backend.coupons.get(1).get("validtime"))));
        assertEquals("有效期至：" + valid, rows(list, R.id.tv_item_adapter_coupon_validity).get(1));
    }

    /** Job 43. */
    @Test
    public void addressSearchReturnsChosenPlace() {
        ActivityHome home = login();
        ActivityAddressWrite.launchActivity(home, "北京", "目的地", "天安门");
        ActivityAddressWrite write = next(home, ActivityAddressWrite.class);
        assertEquals("天安门", text(write, R.id.tv_activity_address_write_startaddress));
        type(write, R.id.tv_activity_address_write_endadress, "xyz");
        waitUntil("no result", () -> text(write, R.id.tv_activity_address_write_search).equals("没搜到地址..."));

        type(write, R.id.tv_activity_address_write_endadress, "西站");
        ListView list = write.findViewById(R.id.lv_activity_address_write);
        waitUntil("places", () -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, write.findViewById(R.id.tv_activity_address_write_search).getVisibility());
        assertEquals("北京西站", rows(list, R.id.tv_item_adapter_address_write).get(0));
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        assertTrue(write.isFinishing());
        assertEquals(200, shadowOf(write).getResultCode());
        PoiInfo place = (PoiInfo) shadowOf(write).getResultIntent().getSerializableExtra("selectAddress");
        assertEquals("北京西站", place.name);
        assertEquals(39.896323, place.location.latitude, 1e-6);
    }
}
