package selrinix.schundaudriver.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.json.JSONObject;
import org.xutils.common.task.AbsTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.Map;

import backend.Backend;
import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.base.BaseActivity;
import selrinix.schundaudriver.login.ActivityLaunch;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.UpdateAppActivity;
import selrinix.schundaudriver.tools.PreferenceUtils;
import selrinix.schundaudriver.tools.SpeechUtils;
import selrinix.schundaudriver.tools.Utils;
import selrinix.schundaudriver.widget.SlidingSeekBar;
import selrinix.schundaudriver.widget.dialog.EditDialog;

/** Home screen and trip jobs, each from the login of the seeded approved driver. */
public class HomeTripTest extends AppTest {
    private ActivityController<ActivityHome> homeCtl;
    private ActivityHome home;
    private long fixTime = 1_000_000;

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** Closes home the way the app does (onDestroy: IM logout, loops unlocked) and wakes its sleeping loops so they end. */
    @After
    public void closeHome() throws Exception {
        try {
            if (homeCtl != null) {
                quiet();
            }
        } finally {
            if (homeCtl != null) {
                homeCtl.pause().stop().destroy();
            }
            stopLoops();
        }
    }

    private static void stopLoops() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(ActivityHome.class.getName())) {
                    t.interrupt();
                    break;
                }
            }
        }
    }

    /** Logs in driver 13800000001 on the login screen and starts the home screen it opens. */
    private ActivityHome openHome() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_activity_login_phone, "13800000001");
        type(login, R.id.et_activity_login_psw, "123456");
        click(login, R.id.tv_activity_login_login);
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), intent.getComponent().getClassName());
        homeCtl = Robolectric.buildActivity(ActivityHome.class, intent);
        home = homeCtl.get();
        homeCtl.setup();
        return home;
    }

    /** A GPS fix (11 s after the previous one, past the 10 s request interval). */
    private void moveTo(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(25);
        fixTime += 11_000;
        l.setTime(fixTime);
        l.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> spoken() throws Exception {
        Field f = SpeechUtils.class.getDeclaredField("textToSpeech");
        f.setAccessible(true);
        return shadowOf((TextToSpeech) f.get(SpeechUtils.getSpeechUtils(RuntimeEnvironment.getApplication())))
                .getSpokenTextList();
    }

    private boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits until every request home has sent is answered and handled (the start-up checks among them). */
    private void quiet() throws Exception {
        Field f = BaseActivity.class.getDeclaredField("requests");
        f.setAccessible(true);
        Map<?, ?> requests = (Map<?, ?>) f.get(home);
        waitUntil("replies", () -> {
            for (Object task : requests.values().toArray()) {
                if (!((AbsTask<?>) task).isFinished()) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void goOnline() throws Exception {
        quiet();
        click(home, R.id.tv_chuche);
        waitForToast("出车成功");
    }

    private AMap map() {
        return ((MapView) home.findViewById(R.id.bmapView)).getMap();
    }

    /** The passenger side books a ride (pickup P, destination D) and returns its order id. */
    private String bookRide() throws Exception {
        return new JSONObject(backend.call("/control/bookRide", "startlat", "39.9120", "startlng", "116.4010",
                "endlat", "39.9300", "endlng", "116.4300", "startaddress", "王府井", "endaddress", "国贸")).getString("orderid");
    }

    /** Online near the pickup, the driver gets the dispatched ride and takes it. */
    private String takeDispatchedOrder() throws Exception {
        openHome();
        moveTo(39.9100, 116.4000);
        goOnline();
        String id = bookRide();
        waitUntil("order taken", () -> shown(R.id.ll_activity_home_head_sj));
        return id;
    }

    private static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lng, p.longitude, 1e-9);
    }

    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertRouteTo(double lat, double lng) {
        waitUntil("route", () -> !map().polylines.isEmpty());
        List<LatLng> points = map().polylines.get(map().polylines.size() - 1).getPoints();
        assertAt(lat, lng, points.get(points.size() - 1));
    }

    private static JSONObject charge(Backend b, String id) throws Exception {
        return new JSONObject(b.call("/order_vc/order_detail", "orderid", id)).getJSONObject("chargedetail");
    }

    @Test
    public void goOnlineShowsOnlineTimeAndGoOfflineLogsOut() throws Exception {
        Backend.Driver d = backend.driver("13800000001");
        d.onlineDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        d.onlineCount = 74;
        openHome();
        moveTo(39.9100, 116.4000);
        goOnline();
        assertTrue(d.online);
        assertTrue(shown(R.id.ll_activity_home_menu_order));
        assertFalse(shown(R.id.tv_chuche));
        assertEquals("正在等待系统派单...", text(home, R.id.tv_activity_home_head_order_update_time_sec));
        // 75 beats of 60 s
        waitUntil("online time", () -> text(home, R.id.riv_activity_home_no_dd).equals("您今天已在线 1 小时 15 分钟"));

        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitForToast("收车后才能退出");
        assertFalse(home.isFinishing());

        click(home, R.id.tv_shouche);
        waitForToast("收车成功");
        assertFalse(d.online);
        assertTrue(shown(R.id.tv_chuche));
        assertFalse(shown(R.id.ll_activity_home_menu_order));
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitForToast("再按一次退出");
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void blacklistedDriverIsNotPutOnline() throws Exception {
        backend.driver("13800000001").blackFlag = "1";
        openHome();
        quiet();
        click(home, R.id.tv_chuche);
        waitForToast("您处于黑名单状态，该状态下无法接单，无法出车");
        assertFalse(backend.driver("13800000001").online);
        assertTrue(shown(R.id.tv_chuche));
    }

    @Test
    public void positionsMoveMarkerUploadAndLoadHeatMap() throws Exception {
        openHome();
        moveTo(39.9100, 116.4000);
        AMap map = map();
        assertEquals(1, map.markers.size());
        assertAt(39.9100, 116.4000, map.markers.get(0).getPosition());
        assertEquals(25, map.circles.get(0).getRadius(), 0.01);
        waitUntil("heat map", () -> !map.tileOverlays.isEmpty());
        assertEquals(5, map.tileOverlays.get(0).getTileProvider().getData().size());

        moveTo(39.9120, 116.4010);
        assertAt(39.9120, 116.4010, map.markers.get(0).getPosition());
        assertAt(39.9120, 116.4010, map.circles.get(0).getCenter());
        Backend.Driver d = backend.driver("13800000001");
        // the upload loop sends every 10 s
        for (long end = System.currentTimeMillis() + 15_000; !Double.valueOf(39.9120).equals(d.lat)
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Double.valueOf(39.9120), d.lat);
        assertEquals(Double.valueOf(116.4010), d.lon);
        assertEquals("4", d.bizStatus);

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
        backend.call("/control/appversion", "versionName", "0.0.2", "versionCode", "2", "text", "修复已知问题");
        openHome();
        UpdateAppActivity update = next(home, UpdateAppActivity.class);
        assertEquals("发现新版本 V0.0.2", text(update, R.id.tv_activity_update_app_version));
        assertEquals("修复已知问题", text(update, R.id.tv_activity_update_app_text));
        click(update, R.id.tv_activity_update_app_ok);
        Cursor c = update.getSystemService(DownloadManager.class).query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        assertEquals(backend.url() + "/files/driver-0.0.2.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void splashPictureIsSavedAndShownOnNextLaunch() throws Exception {
        openHome();
        waitUntil("version check", () -> text(home, R.id.tv_activity_home_menu_version).startsWith("Version"));
        assertNull("equal version opens nothing", shadowOf(home).peekNextStartedActivity());
        waitUntil("splash saved", () -> !Utils.isEmpty(PreferenceUtils.getSplash_img(home)));
        File saved = new File(PreferenceUtils.getSplash_img(home));
        assertTrue(saved.length() > 0);

        ActivityLaunch launch = Robolectric.buildActivity(ActivityLaunch.class).setup().get();
        ImageView splash = (ImageView) launch.findViewById(R.id.iv_splash);
        waitUntil("splash shown", () -> splash.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void dispatchedOrderIsTakenAndCancelledWithinCountdown() throws Exception {
        String id = takeDispatchedOrder();
        assertEquals(1, backend.order(id).state);
        Vibrator vibrator = home.getSystemService(Vibrator.class);
        assertArrayEquals(new long[]{0, 1500, 500, 1500, 500, 1500}, shadowOf(vibrator).getPattern());
        assertTrue(spoken().contains("系统给您派单啦  系统给您派单啦  系统给您派单啦"));
        assertEquals("王府井", text(home, R.id.tv_item_adapter_my_order_startaddress_ck));
        assertEquals("确认乘客上车", text(home, R.id.tv_activity_home_menu_order_shangc));
        assertRouteTo(39.9120, 116.4010);
        waitUntil("countdown", () -> text(home, R.id.tv_activity_home_menu_order_cancelOrder).matches("\\d+"));
        assertTrue(shown(R.id.tv_activity_home_menu_order_cancelOrder));
        assertTrue(Integer.parseInt(text(home, R.id.tv_activity_home_menu_order_cancelOrder)) <= 25);

        click(home, R.id.tv_activity_home_menu_order_cancelOrder);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        waitForToast("订单已取消");
        assertEquals("driver", backend.order(id).cancelledBy);
        assertTrue(shown(R.id.ll_activity_home_menu_order));
        assertFalse(shown(R.id.ll_activity_home_head_sj));
    }

    @Test
    public void passengerCancelReturnsToWaiting() throws Exception {
        String id = takeDispatchedOrder();
        backend.call("/control/cancelRide", "orderid", id);
        waitUntil("waiting", () -> shown(R.id.ll_activity_home_menu_order) && !shown(R.id.ll_activity_home_head_sj));
        assertTrue(spoken().contains("对方已取消订单"));
    }

    @Test
    public void tripFromPickupToDeliveryShowsServerFare() throws Exception {
        String id = takeDispatchedOrder();
        moveTo(39.9120, 116.4010);
        SlidingSeekBar bar = (SlidingSeekBar) home.findViewById(R.id.seek_bar);
        bar.setProgress(bar.getMax());
        bar.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof EditDialog);
        confirm.findViewById(R.id.tv_dialog_edit_confirm).performClick();
        waitUntil("aboard", () -> "已上车".equals(text(home, R.id.tv_activity_home_menu_order_shangc)));
        assertEquals(2, backend.order(id).state);
        assertRouteTo(39.9300, 116.4300);

        moveTo(39.9200, 116.4100);
        waitUntil("fare", () -> !"0.00公里".equals(text(home, R.id.tv_activity_home_jl))
                && text(home, R.id.tv_activity_home_jl).endsWith("公里"));
        JSONObject c = charge(backend, id);
        assertEquals("收取费用：" + c.getString("ordersum") + "元", text(home, R.id.tv_activity_home_sf));
        assertEquals(c.getString("distance") + "公里", text(home, R.id.tv_activity_home_jl));
        assertEquals(c.getString("timemin") + "分钟", text(home, R.id.tv_activity_home_sj));

        click(home, R.id.tv_activity_home_sf);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("waiting", () -> shown(R.id.ll_activity_home_menu_order));
        assertEquals(3, backend.order(id).state);
    }

    /** A ride of driver 1 taken before the app starts, picked up and driven on when aboard. */
    private String runningOrder(boolean aboard) throws Exception {
        backend.call("/main_vc/driver_outcar", "driverid", "1", "status", "2", "latitude", "39.9100", "longitude", "116.4000");
        String id = bookRide();
        backend.call("/order_vc/takeorder", "driverid", "1", "orderid", id, "lat", "39.9100", "lon", "116.4000");
        if (aboard) {
            backend.call("/order_vc/pickup", "orderid", id, "depLat", "39.9120", "depLon", "116.4010");
            backend.call("/order_vc/driver_uploadRealMoney", "orderid", id, "lat", "39.9200", "lon", "116.4100");
        }
        backend.imQueues.clear(); // its 801 was handled before this start
        return id;
    }

    @Test
    public void restoresLegToPickup() throws Exception {
        String id = runningOrder(false);
        openHome();
        moveTo(39.9100, 116.4000);
        waitForToast("出车成功");
        assertEquals("确认乘客上车", text(home, R.id.tv_activity_home_menu_order_shangc));
        assertEquals("接单成功，请前往对方所在地点", text(home, R.id.tv_activity_order_details_driver_notice));
        assertFalse(shown(R.id.tv_chuche));
        assertRouteTo(39.9120, 116.4010);
        backend.call("/control/cancelRide", "orderid", id);
        waitUntil("waiting", () -> !shown(R.id.ll_activity_home_head_sj));
    }

    @Test
    public void restoresPassengerAboardWithFare() throws Exception {
        String id = runningOrder(true);
        openHome(); // no position yet: the route is drawn before the first fix
        waitForToast("出车成功");
        JSONObject c = charge(backend, id);
        assertEquals("已上车", text(home, R.id.tv_activity_home_menu_order_shangc));
        assertEquals("收取费用：" + c.getString("ordersum") + "元", text(home, R.id.tv_activity_home_sf));
        assertEquals(c.getString("distance") + "公里", text(home, R.id.tv_activity_home_jl));
        assertTrue(shown(R.id.rl_activity_home_fy));
        assertRouteTo(39.9300, 116.4300);
    }

    @Test
    public void restoreWithoutRunningLegPutsOnlineDriverBackOnline() {
        backend.call("/main_vc/driver_outcar", "driverid", "1", "status", "2", "latitude", "39.9100", "longitude", "116.4000");
        openHome();
        waitForToast("出车成功");
        assertTrue(shown(R.id.ll_activity_home_menu_order));
    }
}
