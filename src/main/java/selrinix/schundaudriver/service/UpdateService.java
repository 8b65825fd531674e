/*
 * Shows a persistent custom notification built from string extras of the start intent, and lets
 * other code remove it through a static cancel method. Each start command reads seven extras into
 * fields, fills a RemoteViews layout with them and posts the result under a fixed id, so a later
 * start replaces the shown notification rather than adding a second one. The NotificationManager
 * is kept in a static field set by the first start with a non-null intent, and cancelNotification
 * does nothing before that. Tapping the notification opens ActivityHome.
 */
package selrinix.schundaudriver.service;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import selrinix.schundaudriver.R;
import selrinix.schundaudriver.home.ActivityHome;

public class UpdateService extends Service {
    /**
     * Returning null means clients cannot bind and can only start the service.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent skips the whole update and leaves any notification already shown
        // untouched.
        if (intent != null) {
            title = intent.getStringExtra("title");
            secondtitle = intent.getStringExtra("secondtitle");
            tx1 = intent.getStringExtra("tx1");
            tx2 = intent.getStringExtra("tx2");
            tx3 = intent.getStringExtra("tx3");
            tx4 = intent.getStringExtra("tx4");
            tx5 = intent.getStringExtra("tx5");
            updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_outcar);
            contentView.setTextViewText(R.id.tv_title, title);
            // The fixed run of leading spaces pushes the second title's text to the right inside
            // its view.
            contentView.setTextViewText(R.id.tv_secondtitle, "                                         " + secondtitle);
            contentView.setTextViewText(R.id.tv_1, tx1);
            contentView.setTextViewText(R.id.tv_2, tx2);
            contentView.setTextViewText(R.id.tv_3, tx3);
            contentView.setTextViewText(R.id.tv_4, tx4);
            contentView.setTextViewText(R.id.tv_5, tx5);

            //PendingIntent对象，点击notification后跳转的地方
            Intent notificationIntent = new Intent(this, ActivityHome.class);
            // FLAG_CANCEL_CURRENT drops any existing PendingIntent with the same request code 0
            // and target before this one is made.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(null);

            // An ongoing notification cannot be swiped away by the user, so only a cancel with the
            // same id removes it.
            mBuilder.setOngoing(true);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setContent(contentView);
            // Posting under the id that cancelNotification also uses is what lets that static
            // method remove this notification.
            updateNotificationManager.notify(notification_id, mBuilder.build());
        }
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * Removes the notification by its fixed id, and is a no-op while no start command has stored
     * the manager yet.
     */
    public static void cancelNotification() {
        if (updateNotificationManager != null) {
            updateNotificationManager.cancel(notification_id);
        }
    }

    private String title;
    private String secondtitle;
    private String tx1;
    private String tx2;
    private String tx3;
    private String tx4;
    private String tx5;
    /**
     * Shared by notify and cancel, so both calls must keep using this same value.
     */
    private static int notification_id = 111;
    private static NotificationManager updateNotificationManager = null;
}
