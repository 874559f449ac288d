// Replacement for the keep-alive library's entry point (hellodaemon, not served): it has the
// given service started again every wakeUpInterval milliseconds by a repeating alarm.
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

public final class DaemonEnv {

    private DaemonEnv() {
    }

    public static void initialize(Context app, Class<? extends Service> serviceClass, Integer wakeUpInterval) {
        PendingIntent wakeUp = PendingIntent.getService(app, 0, new Intent(app, serviceClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + wakeUpInterval,
                wakeUpInterval, wakeUp);
    }
}
