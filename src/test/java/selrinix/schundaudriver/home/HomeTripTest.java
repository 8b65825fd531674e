/*
 * Drives the home screen of the seeded driver through trips under Robolectric. Each test logs in,
 * feeds GPS fixes through HomeTest's moveTo and reads back what the map, labels, vibrator and
 * text-to-speech show. It compares them with the order and driver records the in-process backend
 * keeps. Passenger actions such as booking or cancelling go straight to backend endpoints, so the
 * activity reacts to server-side changes it did not start. The restore tests put the backend into
 * a running-order state before login to check that home rebuilds the current leg. The private
 * helpers compare drawn routes and fare labels against backend numbers instead of fixed values.
 */
package selrinix.schundaudriver.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.Backend;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.login.ActivityLaunch;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.UpdateAppActivity;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.SpeechUtils;
import selrinix.schundaudriver.tools.Utils;

/** Trip screens, each from the login of the seeded approved driver. */
public class HomeTripTest extends HomeTest {

    /**
     * Reads the private textToSpeech field of the SpeechUtils singleton by reflection, then asks
     * its Robolectric shadow for the texts passed to it. Callers check membership with contains,
     * so other utterances in the list do not break a check.
     */
    private static List<String> spoken() {
        TextToSpeech tts = ReflectionHelpers.getField(SpeechUtils.getSpeechUtils(RuntimeEnvironment.getApplication()), "textToSpeech");
        return shadowOf(tts).getSpokenTextList();
    }

    /**
     * Fetches the AMap behind the bmapView on every call. Tests read its markers, circles,
     * polylines, tile overlays and camera fields directly to see what the activity drew.
     */
    private AMap map() {
        return ((MapView) home.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * A tolerance of 1e-9 degrees still requires the exact coordinates the test fed in, but
     * absorbs floating-point rounding on the way through the map objects.
     */
    private static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lng, p.longitude, 1e-9);
    }

    /**
     * The cast to the support AlertDialog is what makes getButton(which) available; a dialog of
     * any other type fails here with ClassCastException. idle() follows so that work posted by the
     * click runs before the caller asserts.
     */
    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * Only the newest polyline is inspected, since an earlier leg's route may still be on the map.
     * Its last point must be the leg's target: for example 39.909, 116.400 (the pickup) after
     * take(), and 39.936, 116.400 (the drop-off) after pickUp().
     */
    private void assertRouteTo(double lat, double lng) {
        waitUntil("route", () -> !map().polylines.isEmpty());
        List<LatLng> points = map().polylines.get(map().polylines.size() - 1).getPoints();
        assertAt(lat, lng, points.get(points.size() - 1));
    }

    /**
     * The expected values come from the backend's order_detail reply, not from constants. Each
     * chargedetail field is compared verbatim with the label text, so the screen must show the
     * server's string unchanged plus the unit suffix.
     */
    private void assertFare(String id) throws Exception {
        JSONObject c = new JSONObject(backend.call("/order_vc/order_detail", "orderid", id)).getJSONObject("chargedetail");
        assertEquals("收取费用：" + c.getString("ordersum") + "元", text(home, R.id.tv_activity_home_sf));
        assertEquals(c.getString("distance") + "公里", text(home, R.id.tv_activity_home_jl));
        assertEquals(c.getString("timemin") + "分钟", text(home, R.id.tv_activity_home_sj));
    }

    @Test
    public void goOnlineShowsOnlineTimeAndGoOfflineLogsOut() {
        // onlineDay is set to today's date, formatted as yyyy-MM-dd, so the 74 minutes count for
        // today. Going online then adds minutes to that total, which gives the 1 h 15 min text
        // awaited below.
        Backend.Driver d = backend.driver(PHONE);
        d.onlineDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        d.onlineCount = 74;
        openHome();
        online();
        assertTrue(d.online);
        assertTrue(shown(R.id.ll_activity_home_menu_order));
        assertFalse(shown(R.id.tv_chuche));
        assertEquals("正在等待系统派单...", text(home, R.id.tv_activity_home_head_order_update_time_sec));
        // 75 beats of 60 s
        waitUntil("online time", () -> text(home, R.id.riv_activity_home_no_dd).equals("您今天已在线 1 小时 15 分钟"));

        // The back key is delivered as a key-up straight to onKeyUp. While the driver is online it
        // must only toast, and the activity must not start finishing.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        waitForToast("收车后才能退出");
        assertFalse(home.isFinishing());

        // After going offline a single back press only shows the press-again toast, and a second
        // one finishes the activity.
        click(home, R.id.tv_shouche);
        waitForToast("收车成功");
        assertFalse(d.online);
        assertTrue(shown(R.id.tv_chuche));
        assertFalse(shown(R.id.ll_activity_home_menu_order));
        home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        waitForToast("再按一次退出");
        home.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void positionsMoveMarkerUploadAndLoadHeatMap() throws Exception {
        openHome();
        // The first fix adds the single location marker and a circle whose radius equals the 25 m
        // accuracy that moveTo sets on every fix.
        moveTo(39.9100, 116.4000);
        AMap map = map();
        assertEquals(1, map.markers.size());
        assertAt(39.9100, 116.4000, map.markers.get(0).getPosition());
        assertEquals(25, map.circles.get(0).getRadius(), 0.01);
        waitUntil("heat map", () -> !map.tileOverlays.isEmpty());
        // The heat-map overlay is added asynchronously, so its presence is awaited before the five
        // data points of its tile provider are counted.
        assertEquals(5, map.tileOverlays.get(0).getTileProvider().getData().size());

        // After the second fix, both the marker at index 0 and the circle centre must sit on the
        // new coordinates.
        moveTo(39.9120, 116.4010);
        assertAt(39.9120, 116.4010, map.markers.get(0).getPosition());
        assertAt(39.9120, 116.4010, map.circles.get(0).getCenter());
        // The loop polls for up to 15 s, idling every 50 ms, until the backend has stored the
        // second fix. That covers one 10 s upload cycle with slack.
        // Double.valueOf(...).equals(d.lat) keeps a still-null lat from throwing.
        Backend.Driver d = backend.driver(PHONE);
        // the upload loop sends every 10 s
        for (long end = System.currentTimeMillis() + 15_000; !Double.valueOf(39.9120).equals(d.lat)
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertEquals(Double.valueOf(39.9120), d.lat);
        assertEquals(Double.valueOf(116.4010), d.lon);
        assertEquals("4", d.bizStatus);

        // The zoom is first set to 12. Two quick taps on the locate button give a too-frequent
        // toast on the second tap, and the next fix must then centre the camera on itself at zoom
        // 18.
        map.cameraZoom = 12;
        click(home, R.id.iv_activity_home_location);
        click(home, R.id.iv_activity_home_location);
        waitForToast("请不要频繁定位");
        moveTo(39.9130, 116.4020);
        assertEquals(18, map.cameraZoom, 0);
        assertAt(39.9130, 116.4020, map.cameraTarget);
    }

    @Test
    public void gpsOffAsksToOpenLocationSettings() {
        // The GPS provider is switched off in the shadow LocationManager before login, so home
        // prompts at start. Pressing positive on every AlertDialog shown must start the system
        // location-settings screen.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openHome();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                press(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionOpensUpdateScreenThatDownloadsFromServer() {
        // Publishes version 1.0.1 (code 101) on the backend before login, so home's version check
        // finds a newer one and opens the update screen. Its OK button must enqueue a
        // DownloadManager request for the backend's /files path built from that version name.
        backend.call("/control/appversion", "versionName", "1.0.1", "versionCode", "101", "text", "修复已知问题");
        openHome();
        UpdateAppActivity update = next(home, UpdateAppActivity.class);
        assertEquals("发现新版本 V1.0.1", text(update, R.id.tv_activity_update_app_version));
        assertEquals("修复已知问题", text(update, R.id.tv_activity_update_app_text));
        click(update, R.id.tv_activity_update_app_ok);
        Cursor c = update.getSystemService(DownloadManager.class).query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        assertEquals(backend.url() + "/files/driver-1.0.1.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    /** With an equal version nothing opens. */
    @Test
    public void splashPictureIsSavedAndShownOnNextLaunch() {
        openHome();
        // The version label is awaited first so that the version check has answered. Only then
        // does an empty next-started-activity slot prove that an equal version opens nothing.
        waitUntil("version check", () -> text(home, R.id.tv_activity_home_menu_version).startsWith("Version"));
        assertNull("equal version opens nothing", shadowOf(home).peekNextStartedActivity());
        // The splash path saved in preferences must point to a non-empty file, and a fresh
        // ActivityLaunch must decode that file into a BitmapDrawable.
        waitUntil("splash saved", () -> !Utils.isEmpty(PreferenceUtils.getSplash_img(home)));
        assertTrue(new File(PreferenceUtils.getSplash_img(home)).length() > 0);

        ImageView splash = open(ActivityLaunch.class).findViewById(R.id.iv_splash);
        waitUntil("splash shown", () -> splash.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void dispatchedOrderIsTakenAndCancelledWithinCountdown() throws Exception {
        openHome();
        online();
        String id = take();
        // Order state 1 is what the backend records once the dispatched order is taken; state 2
        // follows pickup and state 3 follows the fare confirmation, as the trip test checks.
        assertEquals(1, backend.order(id).state);
        // The vibration pattern reads as alternating off/on durations: no delay, then three 1500
        // ms buzzes separated by 500 ms pauses.
        assertArrayEquals(new long[]{0, 1500, 500, 1500, 500, 1500}, shadowOf(home.getSystemService(Vibrator.class)).getPattern());
        assertTrue(spoken().contains("系统给您派单啦  系统给您派单啦  系统给您派单啦"));
        assertEquals("天安门", text(home, R.id.tv_item_adapter_my_order_startaddress_ck));
        assertEquals("确认乘客上车", text(home, R.id.tv_activity_home_menu_order_shangc));
        assertRouteTo(39.909, 116.400);
        // The cancel button shows a bare number once its countdown runs. That number must be at
        // most 25 at the first read.
        waitUntil("countdown", () -> text(home, R.id.tv_activity_home_menu_order_cancelOrder).matches("\\d+"));
        assertTrue(shown(R.id.tv_activity_home_menu_order_cancelOrder));
        assertTrue(Integer.parseInt(text(home, R.id.tv_activity_home_menu_order_cancelOrder)) <= 25);

        // In this cancel dialog the negative button is the one that goes ahead with cancelling.
        // Afterwards the backend names the driver as canceller, and the screen returns to waiting
        // without the trip header.
        click(home, R.id.tv_activity_home_menu_order_cancelOrder);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        waitForToast("订单已取消");
        assertEquals("driver", backend.order(id).cancelledBy);
        assertTrue(shown(R.id.ll_activity_home_menu_order));
        assertFalse(shown(R.id.ll_activity_home_head_sj));
    }

    @Test
    public void passengerCancelReturnsToWaiting() throws Exception {
        openHome();
        online();
        String id = take();
        // The cancellation comes from the passenger side through the control endpoint. The screen
        // must go back to waiting and speak the notice without any driver input.
        backend.call("/control/cancelRide", "orderid", id);
        waitUntil("waiting", () -> shown(R.id.ll_activity_home_menu_order) && !shown(R.id.ll_activity_home_head_sj));
        assertTrue(spoken().contains("对方已取消订单"));
    }

    @Test
    public void tripFromPickupToDeliveryShowsServerFare() throws Exception {
        openHome();
        online();
        String id = take();
        pickUp();
        waitUntil("aboard", () -> "已上车".equals(text(home, R.id.tv_activity_home_menu_order_shangc)));
        assertEquals(2, backend.order(id).state);
        assertRouteTo(39.936, 116.400);

        // This fix lies north of the pickup, toward the drop-off. The distance label must first
        // leave 0.00公里 before assertFare compares all three fare labels with the backend's charge
        // detail.
        moveTo(39.920, 116.400);
        waitUntil("fare", () -> !"0.00公里".equals(text(home, R.id.tv_activity_home_jl))
                && text(home, R.id.tv_activity_home_jl).endsWith("公里"));
        assertFare(id);

        // Tapping the fare and confirming with the positive button ends the trip: the screen shows
        // the waiting panel again and the order reaches state 3.
        click(home, R.id.tv_activity_home_sf);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("waiting", () -> shown(R.id.ll_activity_home_menu_order));
        assertEquals(3, backend.order(id).state);
    }

    /** A ride of the driver taken before the app starts, picked up and driven on when aboard. */
    private String runningOrder(boolean aboard) throws Exception {
        // Prepares the whole ride on the backend before any activity runs: driver 1 goes online at
        // the start point, the passenger books, and the driver takes the order. When aboard is
        // true, the pickup at P and a money upload at 39.920 (the point the live trip test drives
        // to) are recorded as well.
        backend.call("/main_vc/driver_outcar", "driverid", "1", "status", "2", "latitude", "39.900", "longitude", "116.400");
        String id = bookRide();
        backend.call("/order_vc/takeorder", "driverid", "1", "orderid", id, "lat", "39.900", "lon", "116.400");
        if (aboard) {
            backend.call("/order_vc/pickup", "orderid", id, "depLat", "39.909", "depLon", "116.400");
            backend.call("/order_vc/driver_uploadRealMoney", "orderid", id, "lat", "39.920", "lon", "116.400");
        }
        backend.imQueues.clear(); // its 801 was handled before this start
        return id;
    }

    /** On the way to the pickup. */
    @Test
    public void restoresLegToPickup() throws Exception {
        String id = runningOrder(false);
        // Logs in through the login screen rather than openHome, waits until login has started an
        // activity, and takes that ActivityHome. The online toast comes only after the first fix.
        ActivityLogin login = enter(PHONE, "123456");
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        home = next(login, ActivityHome.class);
        moveTo(39.900, 116.400);
        waitForToast("出车成功");
        assertEquals("确认乘客上车", text(home, R.id.tv_activity_home_menu_order_shangc));
        assertEquals("接单成功，请前往对方所在地点", text(home, R.id.tv_activity_order_details_driver_notice));
        assertFalse(shown(R.id.tv_chuche));
        assertRouteTo(39.909, 116.400);
        // The passenger's cancellation closes the restored leg, and the trip header must
        // disappear.
        backend.call("/control/cancelRide", "orderid", id);
        waitUntil("waiting", () -> !shown(R.id.ll_activity_home_head_sj));
    }

    /** Passenger aboard. */
    @Test
    public void restoresPassengerAboardWithFare() throws Exception {
        String id = runningOrder(true);
        openHome(); // no position yet: the route is drawn before the first fix
        waitForToast("出车成功");
        assertEquals("已上车", text(home, R.id.tv_activity_home_menu_order_shangc));
        assertFare(id);
        // Restoring an aboard passenger also shows the fare panel, with the labels already
        // matching the backend's charge detail.
        assertTrue(shown(R.id.rl_activity_home_fy));
        assertRouteTo(39.936, 116.400);
    }

    /** Online without a running ride. */
    @Test
    public void restoreWithoutRunningLegPutsOnlineDriverBackOnline() {
        // Only the online status is set on the backend and no order exists, so home should go back
        // online and show the waiting panel.
        backend.call("/main_vc/driver_outcar", "driverid", "1", "status", "2", "latitude", "39.900", "longitude", "116.400");
        openHome();
        waitForToast("出车成功");
        assertTrue(shown(R.id.ll_activity_home_menu_order));
    }
}
