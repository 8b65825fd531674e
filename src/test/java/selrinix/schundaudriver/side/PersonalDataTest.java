package selrinix.schundaudriver.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivityPersonalData;
import selrinix.schundaudriver.home.ActivityQrcode;

public class PersonalDataTest extends AppTest {

    /** Job 39. */
    @Test
    public void personalDataShowsDriverAndSharesNewQrCode() {
        backend.driver(PHONE).model = "";
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_personal);
        ActivityPersonalData data = next(home, ActivityPersonalData.class);
        waitUntil("driver info", () -> text(data, R.id.tv_realname).equals("张伟"));
        assertEquals("男", text(data, R.id.tv_gender));
        assertEquals("110************234", text(data, R.id.tv_driver_number));
        assertEquals("大众", text(data, R.id.tv_brand));
        assertEquals("京A12345", text(data, R.id.tv_car_number));
        assertEquals("1人", text(data, R.id.tv_share_number));
        assertEquals(View.GONE, data.findViewById(R.id.ll_model).getVisibility());
        assertEquals(View.VISIBLE, data.findViewById(R.id.ll_brand).getVisibility());

        click(data, R.id.iv_personal_qrcode);
        ActivityQrcode qrcode = next(data, ActivityQrcode.class);
        String url = qrcode.getIntent().getStringExtra("imgurl");
        assertEquals(backend.driver(PHONE).qrcode, url);
        assertTrue(url.startsWith(backend.url()));
        click(qrcode, R.id.bt_qrcode_share);
        assertEquals(url, shared(qrcode).getStringExtra(Intent.EXTRA_TEXT));
        waitForToast("分享成功啦");

        // The code now exists: a second tap opens it without creating another.
        backend.driver(PHONE).qrcode = "";
        click(data, R.id.iv_personal_qrcode);
        assertEquals(url, started(data, ActivityQrcode.class).getStringExtra("imgurl"));
    }
}
