package selrinix.schundaudriver.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityAddressWrite;
import selrinix.schundaudriver.home.ActivityCoupon;
import selrinix.schundaudriver.home.ActivityHome;

public class CouponAndAddressTest extends SideTest {

    private static String row(ListView list, int position, int id) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsListValueAndValidity() {
        ActivityHome home = home();
        ActivityCoupon.launchActivity(home);
        ActivityCoupon coupon = next(home, ActivityCoupon.class);
        ListView list = coupon.findViewById(R.id.lvfsv_activity_coupon);
        waitUntil("coupons", () -> list.getAdapter().getCount() == 2);
        assertEquals("新司机加油券", row(list, 0, R.id.tv_item_adapter_coupon_name));
        assertEquals("满100抵10元", row(list, 0, R.id.tv_item_adapter_coupon_money));
        assertEquals("8折", row(list, 1, R.id.tv_item_adapter_coupon_money));
        String valid = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(
                (String) backend.coupons.get(1).get("validtime"))));
        assertEquals("有效期至：" + valid, row(list, 1, R.id.tv_item_adapter_coupon_validity));
    }

    @Test
    public void addressSearchReturnsChosenPlace() {
        ActivityHome home = home();
        ActivityAddressWrite.launchActivity(home, "北京", "目的地", "天安门");
        ActivityAddressWrite write = next(home, ActivityAddressWrite.class);
        assertEquals("天安门", text(write, R.id.tv_activity_address_write_startaddress));
        type(write, R.id.tv_activity_address_write_endadress, "xyz");
        waitUntil("no result", () -> text(write, R.id.tv_activity_address_write_search).equals("没搜到地址..."));

        type(write, R.id.tv_activity_address_write_endadress, "西站");
        ListView list = write.findViewById(R.id.lv_activity_address_write);
        waitUntil("places", () -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, write.findViewById(R.id.tv_activity_address_write_search).getVisibility());
        assertEquals("北京西站", row(list, 0, R.id.tv_item_adapter_address_write));
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        assertTrue(write.isFinishing());
        assertEquals(200, shadowOf(write).getResultCode());
        PoiInfo place = (PoiInfo) shadowOf(write).getResultIntent().getSerializableExtra("selectAddress");
        assertEquals("北京西站", place.name);
        assertEquals(39.896323, place.location.latitude, 1e-6);
    }
}
