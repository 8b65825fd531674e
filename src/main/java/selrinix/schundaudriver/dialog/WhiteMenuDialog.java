/*
 * Shows a prompt once per app version. judgepop compares the version name saved in the "WhiteList"
 * preferences with the current one. When none is stored or the two differ, it shows the prompt and
 * saves the current name. The prompt is a bottom popup over the map for four manufacturer names
 * and a system notification on every other device. The check is posted to the map view, so it runs
 * later on the main thread.
 */
package selrinix.schundaudriver.dialog;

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

import com.baidu.mapapi.map.MapView;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.tools.VersionNameUtil;
import selrinix.schundaudriver.widget.dialog.BackstagePopupWindow;

public class WhiteMenuDialog {

	public static void judgepop(final MapView mMapView, final Context context) {
		mMapView.post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences = context.getSharedPreferences("WhiteList", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				String version = sharedPreferences.getString("Version", "");
				// An empty stored value means the first run, so prompt and save. If stored "A" and
				// current "B", it prompts again and saves "B". If both are "A", nothing happens.
				if (TextUtils.isEmpty(version)) {
					showNotification(mMapView, context);
					editor.putString("Version", VersionNameUtil.getVersionName(context));
					editor.apply();
					editor.commit();
				} else if (!(VersionNameUtil.getVersionName(context).equals(version))) {
					showNotification(mMapView, context);
					editor.putString("Version", VersionNameUtil.getVersionName(context));
					editor.apply();
					editor.commit();
				}
			}
		});
	}


	//显示消息通知(弹窗或者通知)
	private static void showNotification(MapView mMapView, Context context) {
		String phoneModel = android.os.Build.MODEL;
		String manufaturer = Build.MANUFACTURER;
		// Exact, case-sensitive comparison with the manufacturer string. Only these four get the
		// popup, which is built from the model and manufacturer.
		if (manufaturer.equals("Xiaomi") || manufaturer.equals("HUAWEI") || manufaturer.equals("vivo") || manufaturer.equals("OPPO")) {
			BackstagePopupWindow backstagePopupWindow = new BackstagePopupWindow(context, phoneModel, manufaturer);
			backstagePopupWindow.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			//获得通知消息管理者。
			NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			//点击推送跳转页面
			Intent notificationIntent = new Intent();
			notificationIntent.setAction(Intent.ACTION_VIEW);
			// Tapping the notification opens this page through ACTION_VIEW.
			notificationIntent.setData(Uri.parse("http://whitelist-guide.example/?s=161&t=16&p=1&m=com.view&id=767"));
			// FLAG_CANCEL_CURRENT cancels any matching pending intent with request code 0 before
			// creating this one, so the notification carries the current intent.
			PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			//设置通知信息
			NotificationCompat.Builder notifibuilder = new NotificationCompat.Builder(context).setContentTitle("畅途出行").setContentText("为了更好的使用畅途出行，点我查看如何加入白名单").setDefaults(Notification.DEFAULT_ALL).setContentIntent(pi).
					setAutoCancel(true).setSmallIcon(R.drawable.mipush_small_notification);
			Notification mNotification = notifibuilder.build();
			//发送通知
			mManager.notify(222, mNotification);
		}
	}

}
