/*
 * Acts as a repeating tick: each start re-arms an alarm for itself five seconds later on KitKat
 * and newer, then posts a PollingEvent on the default EventBus for subscribers to handle.
 */
package com.rennelio.duolabaoagent.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.rennelio.duolabaoagent.event.PollingEvent;
import com.rennelio.duolabaoagent.util.AlarmUtils;

import de.greenrobot.event.EventBus;

public class PollingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //5秒后再次启动轮询
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            AlarmUtils.scheduleAlarm(getApplicationContext(), PollingService.class, "com.rennelio.duolabaoagent.receiver.PollingService",
                    System.currentTimeMillis() + 5000L, 5000);
        EventBus.getDefault().post(new PollingEvent());
        return super.onStartCommand(intent, flags, startId);
    }
}
