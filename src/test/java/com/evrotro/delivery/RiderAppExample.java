/*
 * One test runs through the app's features in order and prints each result instead of asserting,
 * so it works as a runnable tour. The order matters: later steps reuse the activity it sets up and
 * the service start that play leaves in Robolectric's started-services queue.
 */
package com.evrotro.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.evrotro.delivery.util.CommonUtil;
import com.google.firebase.messaging.RemoteMessage;

import io.dcloud.PandoraEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * Starts the app under Robolectric and does the hybrid-app runtime's part: Robolectric creates
 * FKSRiderApplication from the manifest, this opens PandoraEntryActivity, makes the web pages'
 * calls as the runtime's bridge would and hands a push message and a new token to the push
 * service. Run it with: mvn -B test -Dtest=RiderAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class RiderAppExample {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes KeepAliveService's start-up intent off the queue. Because of
        // that, the next one read after play is SoundService's. The interval is divided by 1000 to
        // print seconds, for example 300000 ms prints as 300 s.
        System.out.println("app started: " + app.getClass().getSimpleName()
                + ", started " + shadowOf(app).getNextStartedService().getComponent().getShortClassName()
                + ", wake-up every " + shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getIntervalMs() / 1000 + " s");
        // setupActivity takes the activity through create, start and resume, so it can request
        // permissions and start services the way the web pages' calls would.
        PandoraEntryActivity activity = Robolectric.setupActivity(PandoraEntryActivity.class);

        GetApplicationListService apps = new GetApplicationListService();
        System.out.println("getList: " + apps.getList());
        // The argument is a JSON array string of package names, the form checkProhibitApp parses.
        System.out.println("checkProhibitApp([\"com.evrotro.delivery\"]): " + apps.checkProhibitApp("[\"com.evrotro.delivery\"]"));

        CommonUtil util = new CommonUtil();
        System.out.println("checkIsIgnoringBatteryOptimizations: " + util.checkIsIgnoringBatteryOptimizations());
        System.out.println("checkCanIgnoringBatteryOptimizations: " + util.checkCanIgnoringBatteryOptimizations());
        System.out.println("checkIsAndroidSixOrLarger: " + util.checkIsAndroidSixOrLarger());
        // CommonUtilTest expects initPermission to request CAMERA and ACCESS_FINE_LOCATION while
        // they are not granted. The activity shadow's last recorded request shows what was asked
        // for.
        System.out.println("initPermission: " + util.initPermission(activity)
                + ", asked for " + String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        System.out.println("checkNeedToSetAlwaysAllowLocation: " + util.checkNeedToSetAlwaysAllowLocation(activity));
        // The permissions are passed as one comma-separated string, and the result is true only
        // when each one is granted.
        System.out.println("checkPermissionAllGranted(\"android.permission.CAMERA,android.permission.WAKE_LOCK\"): "
                + util.checkPermissionAllGranted("android.permission.CAMERA,android.permission.WAKE_LOCK"));
        Intent settings = util.getAppDetailSettingIntent();
        System.out.println("getAppDetailSettingIntent: " + settings.getAction() + " " + settings.getData());

        // The device's part: its default alarm sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // play only starts SoundService by intent, and Robolectric records that start without
        // running it. So the next line builds the service from that intent and calls create and
        // onStartCommand itself, with flags 0 and startId 1.
        util.play(activity, "alarm");
        Robolectric.buildService(SoundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // SoundService.player is static, so it holds the player made by that start. The media info
        // registered above (60000 ms long, 0 ms preparation delay) lets the shadow player load the
        // default alarm URI.
        System.out.println("play(alarm): playing " + SoundService.player.isPlaying());
        util.stop(activity);
        // stop is expected to stop that same static player, so this line prints false.
        System.out.println("stop: playing " + SoundService.player.isPlaying());

        // CommonUtilTest expects no wake lock while the power manager is left interactive, so this
        // line prints null.
        CommonUtil.wakeUpScreen();
        System.out.println("wakeUpScreen (screen on): wake lock " + ShadowPowerManager.getLatestWakeLock());

        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        message.putString("notification.title", "New order");
        message.putString("notification.body", "Pick up at Main St 5");
        push.onMessageReceived(new RemoteMessage(message));
        // Only one message has been posted in this run, so index 0 is its notification.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        System.out.println("push message -> notification on " + notification.getChannelId() + ": "
                + notification.extras.getString(Notification.EXTRA_TITLE) + " / " + notification.extras.getString(Notification.EXTRA_TEXT)
                + ", opens " + shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName());
        push.onNewToken("example-token");
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("MyFirebaseMsgService");
        // The last entry under the tag is printed, which should be the token line written just
        // before it.
        System.out.println("new token -> log: " + log.get(log.size() - 1).msg);
    }
}
