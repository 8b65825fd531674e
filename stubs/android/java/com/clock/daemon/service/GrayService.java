// Stand-in for the keep-alive daemon's service: a plain started service that asks to be restarted if killed.
package com.clock.daemon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GrayService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
