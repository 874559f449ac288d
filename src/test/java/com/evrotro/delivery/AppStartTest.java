/*
 * Checks that starting the app under Robolectric starts KeepAliveService and sets a repeating
 * alarm that starts it again every five minutes, with no call made by the test itself.
 */
package com.evrotro.delivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startStartsKeepAliveServiceAndWakesItEveryFiveMinutes() {
        // By the time RuntimeEnvironment.getApplication() returns, Robolectric has created the
        // application from the manifest and run its start-up.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 5 * 60 * 1000 = 300000 ms is the expected wake-up interval. The alarm's saved intent
        // must name the same service.
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
