/*
 * Shows a one-time hint about keeping the app running in the background, plus a separate centered
 * popup on request. judgepop posts to the map view's queue, compares the app version stored in the
 * WhiteList preferences with the current one, and only on first run or after a version change
 * shows the hint and stores the current version. The hint is a bottom BackstagePopupWindow on four
 * listed manufacturers and a system notification on every other device. Posting defers the check
 * to the map view's UI thread, where showAtLocation can use that view's window.
 */
package selrinix.schundaudriver.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;

import com.amap.api.maps.MapView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.widget.dialog.BackstagePopupWindow;
import selrinix.schundaudriver.widget.dialog.BlackFlagPopWindow;

public class DialogUtil {
    /**
     * mMapView both schedules the check and anchors any popup; context supplies the preferences,
     * the version name and the popup's resources.
     */
    public static void judgepop(final MapView mMapView, final Context context){
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("WhiteList", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                String version = sp.getString("Version", "");
                // An empty value means no version was ever stored, so the hint is shown and the
                // current version is recorded.
                if (TextUtils.isEmpty(version)) {
                    showNotification(mMapView,context);
                    editor.putString("Version", VersionNameUtil.getVersionName(context));
                    editor.apply();
                    editor.commit();
                } else {
                    String currentVersion = VersionNameUtil.getVersionName(context);
                    // For example, stored 1.0 and current 1.1 differ, so the hint shows once more
                    // and 1.1 is saved; equal versions show nothing.
                    if (!currentVersion.equals(version)){
                        showNotification(mMapView,context);
                        editor.putString("Version", VersionNameUtil.getVersionName(context));
                        editor.apply();
                        editor.commit();
                    }
                }
            }
        });
    }

    /**
     * @Title: showNotification
     * @Description:推送通知
     */
    private static void showNotification(MapView mMpMapLayout,Context context) {
        // Model and manufacturer are both passed to the popup, and the manufacturer string is
        // matched exactly, case included.
        String model = Build.MODEL;
        String carrier = Build.MANUFACTURER;
        /**
         * android.os.Build 类的信息解释
         MODEL 终端设备名称
         DISPLAY 终端显示屏配置尺寸
         SERIAL 终端标识
         PRODUCT 终端整机品牌标识
         MANUFACTURER    终端制造者
         BRAND   系统定制商
         BOARD   终端主板名称
         DEVICE  终端设备参数名称
         */
        switch (carrier) {
            // Each of the four listed manufacturer values shows the same bottom popup over the map
            // view; only the case label differs.
            case "Xiaomi": {
                BackstagePopupWindow backstagePopupWindow = new BackstagePopupWindow(context,model, carrier);
                backstagePopupWindow.showAtLocation(mMpMapLayout, Gravity.BOTTOM, 0, 0);
                break;
            }
            case "HUAWEI": {
                BackstagePopupWindow backstagePopupWindow = new BackstagePopupWindow(context,model, carrier);
                backstagePopupWindow.showAtLocation(mMpMapLayout, Gravity.BOTTOM, 0, 0);
                break;
            }
            case "vivo": {
                BackstagePopupWindow backstagePopupWindow = new BackstagePopupWindow(context,model, carrier);
                backstagePopupWindow.showAtLocation(mMpMapLayout, Gravity.BOTTOM, 0, 0);
                break;
            }
            case "OPPO": {
                BackstagePopupWindow backstagePopupWindow = new BackstagePopupWindow(context,model, carrier);
                backstagePopupWindow.showAtLocation(mMpMapLayout, Gravity.BOTTOM, 0, 0);
                break;
            }
            // Any other manufacturer gets a notification that opens a help web page when tapped
            // and removes itself after the tap.
            default: {
                //点击消息后的操作
                NotificationManager manger = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://vendor.example/help/?id=6#article"));
                PendingIntent pi = PendingIntent.getActivity(context, 0,intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                NotificationCompat.Builder notifibuilder = new NotificationCompat.Builder(context)
                        .setContentTitle("示例出行")//标题
                        .setContentText("为了更好的使用示例出行，点我查看如何加入白名单") //信息
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pi) //将Intent封装为PendingIntent
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.mipush_small_notification);//小图标

                Notification notification = notifibuilder.build();

                // Fixed id 222, separate from the service's 111, so a repeat post replaces only
                // this hint.
                manger.notify(222, notification);
            }
        }
    }

    /**
     * Shows BlackFlagPopWindow centered over the map view on every call, with no stored-version
     * check.
     */
    public static void showBlackNotification(MapView mMpMapLayout,Context context){
        BlackFlagPopWindow blackFlagPopWindow = new BlackFlagPopWindow(context);
        blackFlagPopWindow.showAtLocation(mMpMapLayout, Gravity.CENTER, 0, 0);
    }
}
