/*
 * Robolectric tests of the driver home screen run against the backend started for each test. They
 * cover navigation on both legs of a trip, the alarm screen when the keyguard restricts input, the
 * trip notification while home is hidden, the whitelist and blacklist notices, and the drawer and
 * notification dot. Each test opens home with the inherited helpers, drives it by clicks and
 * lifecycle steps, and checks the screens started, the texts shown, the notifications and the
 * driver's state on the backend.
 */
package selrinix.schundaudriver.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.login.ActivityWeb;
import selrinix.schundaudriver.service.UpdateService;
import selrinix.schundaudriver.tools.DialogUtil;
import selrinix.schundaudriver.widget.dialog.BackstagePopupWindow;
import selrinix.schundaudriver.widget.dialog.BlackFlagPopWindow;

public class HomeScreenTest extends HomeTest {

    @Test
    public void bothNavigationButtonsShowTheDriveRoute() throws Exception {
        openHome();
        online();
        take();
        // The leg to the passenger is expected at 1.0 km and 2 minutes, and the leg after pickup
        // at 3.0 km and 6 minutes. Each button is therefore shown to give its own route.
        click(home, R.id.ll_activity_home_menu_order_navi);
        IflyVoiceActivity toPickup = next(home, IflyVoiceActivity.class);
        // Lets callbacks posted on the main looper fill in the distance and duration before they
        // are read.
        idle();
        assertEquals("全程1.0公里", text(toPickup, R.id.tv_activity_ifly_voice_distance));
        assertEquals("预计2分钟", text(toPickup, R.id.tv_activity_ifly_voice_duration));
        pickUp();
        // Pickup also starts a navigation screen. Taking it here makes the next wait match the
        // start made by the navi button, not this one.
        next(home, IflyVoiceActivity.class);
        waitUntil("pickup", () -> shown(R.id.rl_activity_home_fy));
        click(home, R.id.tv_activity_home_navi);
        IflyVoiceActivity toEnd = next(home, IflyVoiceActivity.class);
        idle();
        assertEquals("全程3.0公里", text(toEnd, R.id.tv_activity_ifly_voice_distance));
        assertEquals("预计6分钟", text(toEnd, R.id.tv_activity_ifly_voice_duration));
    }

    @Test
    public void lockedScreenShowsAlarmWithRouteTimeAndAddresses() throws Exception {
        openHome();
        // With the keyguard reporting restricted input, as on a locked screen, taking an order is
        // expected to start the alarm screen.
        shadowOf((KeyguardManager) home.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        online();
        take();
        AlarmHandlerActivity alarm = next(home, AlarmHandlerActivity.class);
        assertEquals("接单成功，约2分钟到达乘客所在地点", text(alarm, R.id.tv_activity_alarm_handler_duration));
        assertEquals("天安门", text(alarm, R.id.tv_activity_alarm_handler_start));
        assertEquals("鼓楼", text(alarm, R.id.tv_activity_alarm_handler_end));
        // Only the HH:mm format is checked, since the value depends on the clock.
        assertTrue(text(alarm, R.id.tv_activity_alarm_handler_time).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void tripNotificationOnlyWhileHomeIsHidden() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // An orientation sensor is added so that home can register for it; the listener count is
        // checked at the end.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        openHome();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        online();
        assertNull(shadowOf(nm).getNotification(111));
        // Home is paused and stopped before the trip is taken, so it is hidden when the
        // notification is due.
        lifecycle(home).pause().stop();
        take();
        // the last start is the trip's: an online-time one may come before it, none after the card shows
        Intent start = null;
        // Drains every started service, keeping the last UpdateService start, which is the one for
        // the trip.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (UpdateService.class.getName().equals(i.getComponent().getClassName())) start = i;
        }
        assertNotNull(start);
        // Robolectric only records service starts, so the service is built and run with the
        // captured intent to post the notification.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The notification's custom view is inflated against home so that its texts can be read.
        View shown = shadowOf(nm).getNotification(111).contentView.apply(home, null);
        assertEquals("接单成功，请前往对方所在地点", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("天安门", ((TextView) shown.findViewById(R.id.tv_2)).getText().toString());
        lifecycle(home).restart().resume();
        // Bringing home back to the front removes the notification.
        assertNull(shadowOf(nm).getNotification(111));
        // closed, home lets go of the orientation sensor
        assertEquals(1, shadowOf(sensors).getListeners().size());
        lifecycle(home).pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** A blacklisted driver is not put online. */
    @Test
    public void whitelistNoticeOnNewVersionAndBlacklistNotice() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("WhiteList", Context.MODE_PRIVATE);
        // An older stored version is expected to make home show the whitelist notification and
        // store 1.0.0.
        sp.edit().putString("Version", "0.9").commit();
        // Marks the seeded driver as blacklisted, so the black-flag popup shows and going online
        // is refused.
        backend.driver(PHONE).blackFlag = "1";
        openHome();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("为了更好的使用示例出行，点我查看如何加入白名单",
                shadowOf(nm).getNotification(222).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1.0.0", sp.getString("Version", ""));
        PopupWindow black = popup();
        assertTrue(black instanceof BlackFlagPopWindow && black.isShowing());
        // Lets requests started when home opened finish before the go-online tap.
        settle();
        click(home, R.id.tv_chuche);
        waitForToast("您处于黑名单状态，该状态下无法接单，无法出车");
        assertFalse(backend.driver(PHONE).online);
        // The go-online button stays visible because the driver was not put online.
        assertTrue(shown(R.id.tv_chuche));
        // the same version again: no notice; a new version on a Xiaomi phone: the white-list popup
        MapView map = home.findViewById(R.id.bmapView);
        nm.cancelAll();
        // Called directly with 1.0.0 already stored, so no notice of either kind is expected.
        DialogUtil.judgepop(map, home);
        idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // With this maker and an older version stored again, the popup is expected instead of a
        // notification.
        ShadowBuild.setManufacturer("Xiaomi");
        sp.edit().putString("Version", "0.9").commit();
        DialogUtil.judgepop(map, home);
        idle();
        assertTrue(popup() instanceof BackstagePopupWindow);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndDotFollowsPushFlag() {
        // Pushing a notice is expected to set the driver's push flag, so the dot shows when home
        // opens.
        backend.call("/control/notify", "title", "系统升级", "content", "今晚系统升级");
        openHome();
        assertTrue(shown(R.id.iv_pot));
        assertEquals(PHONE, text(home, R.id.tv_activity_home_menu_name));
        click(home, R.id.riv_activity_home_head);
        // Entries and screens are paired by index; the head, name and personal entries all open
        // personal data.
        int[] entries = {R.id.riv_activity_home_menu_head, R.id.tv_activity_home_menu_name, R.id.lv_activity_home_menu_personal,
                R.id.lv_activity_home_menu_order, R.id.lv_activity_home_menu_wallet, R.id.lv_activity_home_menu_service,
                R.id.lv_activity_home_menu_share, R.id.lv_activity_home_menu_jiaocheng, R.id.lv_activity_home_menu_setting};
        Class<?>[] screens = {ActivityPersonalData.class, ActivityPersonalData.class, ActivityPersonalData.class,
                ActivityMyOrder.class, ActivityWallet.class, ActivityService.class, ActivityShare.class, ActivityWeb.class,
                ActivitySetting.class};
        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            // next asserts the started screen and opens it, and drops earlier starts, so each
            // click is checked on its own.
            next(home, screens[i].asSubclass(Activity.class));
        }
        click(home, R.id.iv_notification);
        next(home, ActivityNotification.class);
        // Opening the notification screen is expected to clear the flag on the backend.
        waitUntil("push flag cleared", () -> "0".equals(backend.driver(PHONE).pushFlag));
        // After a pause and resume, home is expected to hide the dot.
        lifecycle(home).pause().resume();
        assertFalse(shown(R.id.iv_pot));
    }
}
