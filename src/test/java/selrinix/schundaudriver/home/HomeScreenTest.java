package selrinix.schundaudriver.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import selrinix.schundaudriver.AppTest;
import selrinix.schundaudriver.R;
import selrinix.schundaudriver.login.ActivityLogin;
import selrinix.schundaudriver.login.ActivityWeb;
import selrinix.schundaudriver.service.UpdateService;
import selrinix.schundaudriver.tools.DialogUtil;
import selrinix.schundaudriver.widget.SlidingSeekBar;
import selrinix.schundaudriver.widget.dialog.BackstagePopupWindow;
import selrinix.schundaudriver.widget.dialog.BlackFlagPopWindow;

public class HomeScreenTest extends AppTest {

    private ActivityController<ActivityHome> home;
    private long fixTime = System.currentTimeMillis();

    /** Logs the approved driver in through the login screen and starts the home screen it opens. */
    private ActivityHome loggedInHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_activity_login_phone, "13800000001");
        type(login, R.id.et_activity_login_psw, "123456");
        click(login, R.id.tv_activity_login_login);
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), intent.getComponent().getClassName());
        home = Robolectric.buildActivity(ActivityHome.class, intent).setup();
        return home.get();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix, each one 20 s after the one before (the client asks for one every 10 s). */
    private void moveTo(double lat, double lng) {
        fixTime += 20_000;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        l.setTime(fixTime);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + fixTime * 1_000_000L);
        shadowOf(locationManager()).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the home screen and the loops it started, so none of them runs on into another test. */
    @After
    public void closeHome() throws Exception {
        if (home == null) {
            return;
        }
        Field sendLocation = ActivityHome.class.getDeclaredField("SendLocationStatus");
        sendLocation.setAccessible(true);
        sendLocation.setBoolean(home.get(), false);
        home.pause().stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(ActivityHome.class.getName())) {
                    for (int i = 0; i < 100 && t.isAlive(); i++) {
                        t.interrupt();
                        t.join(20);
                    }
                    break;
                }
            }
        }
    }

    private ActivityHome goOnline(ActivityHome h) {
        moveTo(39.900, 116.400);
        click(h, R.id.tv_chuche);
        waitForToast("出车成功");
        return h;
    }

    /** A passenger books a ride from P (1 km north) to D (3 km further); the driver takes it. */
    private ActivityHome takeDispatchedOrder(ActivityHome h) {
        backend.call("/control/bookRide", "startlat", "39.909", "startlng", "116.400", "endlat", "39.936", "endlng", "116.400",
                "startaddress", "天安门", "endaddress", "鼓楼");
        waitUntil("order taken", () -> h.findViewById(R.id.ll_activity_home_menu_order_navi).getVisibility() == View.VISIBLE);
        return h;
    }

    @Test
    public void bothNavigationButtonsShowTheDriveRoute() {
        ActivityHome h = takeDispatchedOrder(goOnline(loggedInHome()));
        click(h, R.id.ll_activity_home_menu_order_navi);
        IflyVoiceActivity toPickup = next(h, IflyVoiceActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全程1.0公里", text(toPickup, R.id.tv_activity_ifly_voice_distance));
        assertEquals("预计2分钟", text(toPickup, R.id.tv_activity_ifly_voice_duration));
        moveTo(39.909, 116.400);
        SlidingSeekBar bar = h.findViewById(R.id.seek_bar);
        bar.setProgress(bar.getMax());
        bar.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_edit_confirm).performClick();
        next(h, IflyVoiceActivity.class);
        waitUntil("pickup", () -> h.findViewById(R.id.rl_activity_home_fy).getVisibility() == View.VISIBLE);
        click(h, R.id.tv_activity_home_navi);
        IflyVoiceActivity toEnd = next(h, IflyVoiceActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全程3.0公里", text(toEnd, R.id.tv_activity_ifly_voice_distance));
        assertEquals("预计6分钟", text(toEnd, R.id.tv_activity_ifly_voice_duration));
    }

    @Test
    public void lockedScreenShowsAlarmWithRouteTimeAndAddresses() {
        ActivityHome h = loggedInHome();
        shadowOf((KeyguardManager) h.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        takeDispatchedOrder(goOnline(h));
        AlarmHandlerActivity alarm = next(h, AlarmHandlerActivity.class);
        assertEquals("接单成功，约2分钟到达乘客所在地点", text(alarm, R.id.tv_activity_alarm_handler_duration));
        assertEquals("天安门", text(alarm, R.id.tv_activity_alarm_handler_start));
        assertEquals("鼓楼", text(alarm, R.id.tv_activity_alarm_handler_end));
        assertTrue(text(alarm, R.id.tv_activity_alarm_handler_time).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void tripNotificationOnlyWhileHomeIsHidden() {
        ActivityHome h = loggedInHome();
        NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
        goOnline(h);
        assertNull(shadowOf(nm).getNotification(111));
        home.pause().stop();
        takeDispatchedOrder(h);
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !UpdateService.class.getName().equals(start.getComponent().getClassName())) {
        }
        assertNotNull(start);
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        View shown = shadowOf(nm).getNotification(111).contentView.apply(h, null);
        assertEquals("接单成功，请前往对方所在地点", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("天安门", ((TextView) shown.findViewById(R.id.tv_2)).getText().toString());
        home.restart().resume();
        assertNull(shadowOf(nm).getNotification(111));
    }

    @Test
    public void whitelistNoticeOnNewVersionAndBlacklistNotice() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("WhiteList", Context.MODE_PRIVATE);
        sp.edit().putString("Version", "0.9").commit();
        backend.driver("13800000001").blackFlag = "1";
        ActivityHome h = loggedInHome();
        NotificationManager nm = (NotificationManager) h.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("为了更好的使用示例出行，点我查看如何加入白名单",
                shadowOf(nm).getNotification(222).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1.0", sp.getString("Version", ""));
        PopupWindow black = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(black instanceof BlackFlagPopWindow && black.isShowing());
        click(h, R.id.tv_chuche);
        waitForToast("您处于黑名单状态，该状态下无法接单，无法出车");
        // the same version again: no notice; a new version on a Xiaomi phone: the white-list popup
        MapView map = h.findViewById(R.id.bmapView);
        nm.cancelAll();
        DialogUtil.judgepop(map, h);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        ShadowBuild.setManufacturer("Xiaomi");
        sp.edit().putString("Version", "0.9").commit();
        DialogUtil.judgepop(map, h);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BackstagePopupWindow);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndDotFollowsPushFlag() {
        backend.call("/control/notify", "title", "系统升级", "content", "今晚系统升级");
        ActivityHome h = loggedInHome();
        assertEquals(View.VISIBLE, h.findViewById(R.id.iv_pot).getVisibility());
        assertEquals("13800000001", text(h, R.id.tv_activity_home_menu_name));
        click(h, R.id.riv_activity_home_head);
        int[] entries = {R.id.riv_activity_home_menu_head, R.id.tv_activity_home_menu_name, R.id.lv_activity_home_menu_personal,
                R.id.lv_activity_home_menu_order, R.id.lv_activity_home_menu_wallet, R.id.lv_activity_home_menu_service,
                R.id.lv_activity_home_menu_share, R.id.lv_activity_home_menu_jiaocheng, R.id.lv_activity_home_menu_setting};
        Class<?>[] screens = {ActivityPersonalData.class, ActivityPersonalData.class, ActivityPersonalData.class,
                ActivityMyOrder.class, ActivityWallet.class, ActivityService.class, ActivityShare.class, ActivityWeb.class,
                ActivitySetting.class};
        for (int i = 0; i < entries.length; i++) {
            click(h, entries[i]);
            next(h, screens[i].asSubclass(android.app.Activity.class));
        }
        click(h, R.id.iv_notification);
        next(h, ActivityNotification.class);
        waitUntil("push flag cleared", () -> "0".equals(backend.driver("13800000001").pushFlag));
        home.pause().resume();
        assertEquals(View.GONE, h.findViewById(R.id.iv_pot).getVisibility());
    }
}
