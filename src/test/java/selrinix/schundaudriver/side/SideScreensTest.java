/*
 * Robolectric tests that log in, open each screen reachable from the home side menu, and check
 * what it shows and starts against the `backend` fixture. Several tests change that fixture first,
 * so what the screen shows depends on the order: a driver field cleared before `login()`, a newer
 * app version, a blanked QR code, or a dead `server.url`. Toasts are awaited by text, and
 * `ShadowToast.reset()` separates one wait from the next. One test skips the UI and feeds a bare
 * reply straight to three list entities.
 */
package selrinix.schundaudriver.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.entity.CouponListEntity;
import selrinix.schundaudriver.entity.LanguageListEntity;
import selrinix.schundaudriver.entity.OrderListEntity;
import selrinix.schundaudriver.home.ActivityAddressWrite;
import selrinix.schundaudriver.home.ActivityComment;
import selrinix.schundaudriver.home.ActivityCoupon;
import selrinix.schundaudriver.home.ActivityHome;
import selrinix.schundaudriver.home.ActivityPersonalData;
import selrinix.schundaudriver.home.ActivityQrcode;
import selrinix.schundaudriver.home.ActivityService;
import selrinix.schundaudriver.home.ActivitySetting;
import selrinix.schundaudriver.home.ActivityShare;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.ActivityWeb;
import selrinix.schundaudriver.login.UpdateAppActivity;
import selrinix.schundaudriver.tools.PreferenceUtils;

/** The side screens. */
public class SideScreensTest extends AppTest {

    /**
     * The version button is pressed three times. First against the fixture's default reply, then
     * against an older version, and both give the "latest" toast. The last press, against a newer
     * version, must start the update screen instead. Logout must clear both saved credentials and
     * the static lock, finish both activities and start login.
     */
    @Test
    public void settingsCheckVersionOpenPagesAndLogout() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_setting);
        ActivitySetting setting = next(home, ActivitySetting.class);

        click(setting, R.id.tv_activity_setting_versions);
        waitForToast("当前已经是最新版本");
        // compared part by part: 0.11.0 is older than the installed 1.0.0
        backend.call("/control/appversion", "versionName", "0.11.0", "versionCode", "11", "text", "旧版");
        // Toasts from the first press stay recorded until this reset, so without it the second
        // `waitForToast` could pass on the old toast alone.
        ShadowToast.reset();
        click(setting, R.id.tv_activity_setting_versions);
        waitForToast("当前已经是最新版本");
        // 1.2.0 is newer than 1.0.0, so no toast is awaited here. The update screen must carry
        // "1.2.0" as its `versionid` extra.
        backend.call("/control/appversion", "versionName", "1.2.0", "versionCode", "120", "text", "修复问题");
        click(setting, R.id.tv_activity_setting_versions);
        assertEquals("1.2.0", started(setting, UpdateAppActivity.class).getStringExtra("versionid"));

        // terms, about and feedback
        click(setting, R.id.tv_activity_setting_comment);
        started(setting, ActivityComment.class);

        click(setting, R.id.tv_activity_setting_out_login);
        assertEquals("", PreferenceUtils.getUserUsm(setting));
        assertEquals("", PreferenceUtils.getUserPsw(setting));
        // `threadlock` is a static field of `ActivityHome`. `ReflectionHelpers` reads it whatever
        // its visibility, and it must be false after logout.
        assertFalse(ReflectionHelpers.<Boolean>getStaticField(ActivityHome.class, "threadlock"));
        assertTrue(home.isFinishing());
        assertTrue(setting.isFinishing());
        started(setting, ActivityLogin.class);
    }

    @Test
    public void personalDataShowsDriverAndSharesNewQrCode() throws Exception {
        // The model is blanked before `login()` so that the personal page hides the model row
        // (`ll_model` `GONE`) while the brand row stays visible.
        backend.driver(PHONE).model = "";
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_personal);
        ActivityPersonalData data = next(home, ActivityPersonalData.class);
        waitUntil("driver info", () -> text(data, R.id.tv_realname).equals("张伟"));
        assertEquals("男", text(data, R.id.tv_gender));
        // The ID number is shown masked, keeping only its first three and last three digits.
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
        // The image URL must be served by the test backend, because `ImageIO` fetches it next to
        // decode the QR code.
        assertTrue(url.startsWith(backend.url()));
        click(qrcode, R.id.bt_qrcode_share);
        // the code shown is the driver's recommend link
        BufferedImage code = ImageIO.read(new URL(url));
        // ZXing turns the fetched image into a luminance source, binarizes it with
        // `HybridBinarizer`, then decodes it. The text must be the backend's share link with
        // `recommend` set to the driver's phone.
        assertEquals(backend.url() + "/share?recommend=" + PHONE,
                new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(code)))).getText());
        // The share intent's text is the image URL itself. `RESULT_OK` from the share sheet must
        // then give the success toast.
        assertEquals(url, shared(qrcode, Activity.RESULT_OK).getStringExtra(Intent.EXTRA_TEXT));
        waitForToast("分享成功啦");

        // The code now exists: a second tap opens it without creating another.
        backend.driver(PHONE).qrcode = "";
        click(data, R.id.iv_personal_qrcode);
        assertEquals(url, started(data, ActivityQrcode.class).getStringExtra("imgurl"));

        // without a network the driver info never arrives, and a tap on the code does nothing
        System.setProperty("server.url", "http://127.0.0.1:9/ssm");
        ActivityPersonalData offline = open(ActivityPersonalData.class);
        // `settle()` runs before the tap, so the null check below follows whatever the failed
        // request left behind rather than a page still waiting.
        settle();
        click(offline, R.id.iv_personal_qrcode);
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    /**
     * Each share button must hand a `SEND` intent to the share sheet. The first carries the driver
     * link and a thumbnail; the second carries the sign-up text with a referrer number. Their
     * `RESULT_OK` and `RESULT_CANCELED` outcomes must give the success and cancel toasts.
     */
    @Test
    public void shareButtonsHandBackendLinksToShareSheet() throws Exception {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_share);
        ActivityShare share = next(home, ActivityShare.class);

        click(share, R.id.tv_activity_share);
        Intent send = shared(share, Activity.RESULT_OK);
        assertEquals("示例出行，邀您一起出发", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(backend.url() + "/share?driver=1"));
        // `decodeStream` returns null for data that is not an image. So the intent's data URI must
        // open, through the content resolver, to a real bitmap.
        assertNotNull("thumbnail", BitmapFactory.decodeStream(share.getContentResolver().openInputStream(send.getData())));
        waitForToast("分享成功啦");

        // Cleared so that the cancel toast is awaited on its own, not matched against the earlier
        // success toast.
        ShadowToast.reset();
        click(share, R.id.tv_activity_register_go_share);
        send = shared(share, Activity.RESULT_CANCELED);
        assertEquals("加入示例出行司机", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("注册成为司机，填写推荐人手机号13800000001"));
        waitForToast("分享取消了");
    }

    @Test
    public void serviceCallsAndOpensQuestions() {
        ActivityHome home = login();
        click(home, R.id.lv_activity_home_menu_service);
        ActivityService service = next(home, ActivityService.class);
        click(service, R.id.tv_activity_service_phone);
        Intent call = shadowOf(service).getNextStartedActivity();
        // The phone button must start an `ACTION_VIEW` on a `tel:` URI, which opens the dialer
        // with the number rather than placing the call.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        click(service, R.id.tv_question);
        // The questions link must open the in-app web page titled with the FAQ caption.
        assertEquals("常见问题", started(service, ActivityWeb.class).getStringExtra("title"));
    }

    @Test
    public void couponsListValueAndValidity() {
        ActivityHome home = login();
        ActivityCoupon.launchActivity(home);
        ActivityCoupon coupon = next(home, ActivityCoupon.class);
        ListView list = coupon.findViewById(R.id.lvfsv_activity_coupon);
        // The coupon list fills only after the backend reply, so the test polls for the adapter
        // count of two before reading rows.
        waitUntil("coupons", () -> list.getAdapter().getCount() == 2);
        assertEquals("新司机加油券", rows(list, R.id.tv_item_adapter_coupon_name).get(0));
        // The two rows show the two kinds of value: a threshold discount in yuan and a percentage
        // rate.
        assertEquals(List.of("满100抵10元", "8折"), rows(list, R.id.tv_item_adapter_coupon_money));
        // `validtime` is held by the fixture as a string of epoch milliseconds. It is formatted
        // here as yyyy-MM-dd in the default time zone, the same way the row must show it.
        String valid = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(
                (String) backend.coupons.get(1).get("validtime"))));
        assertEquals("有效期至：" + valid, rows(list, R.id.tv_item_adapter_coupon_validity).get(1));
    }

    /** A reply without its list gives no coupons, languages or orders. */
    @Test
    public void repliesWithoutAListParseAsEmpty() throws Exception {
        // A successful reply with no list key. Each entity must still end up with an empty,
        // non-null list, or `isEmpty()` below would throw.
        JSONObject reply = new JSONObject("{\"err_no\":\"0\"}");
        CouponListEntity coupons = new CouponListEntity();
        coupons.initWithJson(reply);
        assertTrue(coupons.couponEntities.isEmpty());
        LanguageListEntity languages = new LanguageListEntity();
        languages.initWithJson(reply);
        assertTrue(languages.languageEntityListC.isEmpty() && languages.languageEntityListF.isEmpty());
        OrderListEntity orders = new OrderListEntity();
        orders.initWithJson(reply);
        assertTrue(orders.orderEntities.isEmpty());
    }

    @Test
    public void addressSearchReturnsChosenPlace() {
        ActivityHome home = login();
        // The screen is launched with city 北京, a hint, and 天安门 as the start address, which must
        // appear in the start field.
        ActivityAddressWrite.launchActivity(home, "北京", "目的地", "天安门");
        ActivityAddressWrite write = next(home, ActivityAddressWrite.class);
        assertEquals("天安门", text(write, R.id.tv_activity_address_write_startaddress));
        // "xyz" matches no place, so the search label must switch to its no-result text.
        type(write, R.id.tv_activity_address_write_endadress, "xyz");
        waitUntil("no result", () -> text(write, R.id.tv_activity_address_write_search).equals("没搜到地址..."));

        type(write, R.id.tv_activity_address_write_endadress, "西站");
        ListView list = write.findViewById(R.id.lv_activity_address_write);
        // "西站" must give one place. Once results arrive, the search label is hidden.
        waitUntil("places", () -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, write.findViewById(R.id.tv_activity_address_write_search).getVisibility());
        assertEquals("北京西站", rows(list, R.id.tv_item_adapter_address_write).get(0));
        ListAdapter adapter = list.getAdapter();
        // The click goes through `performItemClick` with a row view built by the adapter, at
        // position 0 and id 0, as the list would report a tap.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        assertTrue(write.isFinishing());
        // The screen returns result code 200, not `RESULT_OK` (-1). Callers must check for 200.
        assertEquals(200, shadowOf(write).getResultCode());
        // The chosen place comes back as a `Serializable` `PoiInfo`. Its latitude is compared to
        // within 1e-6 degrees.
        PoiInfo place = (PoiInfo) shadowOf(write).getResultIntent().getSerializableExtra("selectAddress");
        assertEquals("北京西站", place.name);
        assertEquals(39.896323, place.location.latitude, 1e-6);
    }
}
