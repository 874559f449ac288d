/*
 * Tests CommonUtil's helpers against a freshly set-up PandoraEntryActivity and the test
 * application. Covered are battery-optimisation requests, runtime permission requests and checks,
 * the app-details settings intent, alert sound playback through SoundService, and waking the
 * screen. Each test first shapes the shadows of the package manager, power manager or application.
 * It then calls a helper and inspects what the shadows recorded: intents, permission requests,
 * media players or wake locks.
 */
package com.evrotro.delivery.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.evrotro.delivery.SoundService;

import io.dcloud.PandoraEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * The package name that the package: URIs of the intents under test are expected to carry.
     */
    private static final String PACKAGE = "com.evrotro.delivery";

    private final CommonUtil util = new CommonUtil();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity with no
     * recorded permission requests.
     */
    private final Activity activity = Robolectric.setupActivity(PandoraEntryActivity.class);

    /**
     * The PowerManager is looked up from the application each time. Shadow changes made through it
     * therefore reach the one CommonUtil is expected to consult.
     */
    private PowerManager powerManager() {
        return (PowerManager) app.getSystemService(Context.POWER_SERVICE);
    }

    @Test
    public void batteryOptimizationRequestWhenNotIgnoringAndScreenResolves() {
        // The request intent is given a settings screen that resolves it. With nothing resolving
        // it, no request intent is returned, as the next test shows.
        Intent request = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + PACKAGE));
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = "com.android.settings";
        screen.activityInfo.name = "RequestIgnoreBatteryOptimizations";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(request, screen);

        // The app is not ignoring optimisations and a screen can handle the request, so the
        // request intent is expected back. Once the package is marked as ignoring optimisations,
        // null is expected instead.
        Intent intent = util.checkIsIgnoringBatteryOptimizations();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        assertEquals(Uri.parse("package:" + PACKAGE), intent.getData());
        assertTrue(util.checkCanIgnoringBatteryOptimizations());
        assertTrue(util.checkIsAndroidSixOrLarger());

        shadowOf(powerManager()).setIgnoringBatteryOptimizations(PACKAGE, true);
        assertNull(util.checkIsIgnoringBatteryOptimizations());
    }

    @Test
    public void noBatteryOptimizationRequestWhenNoScreenResolves() {
        // Without any resolving screen the result is null even though the app is not ignoring
        // optimisations, and checkCanIgnoringBatteryOptimizations is false.
        assertNull(util.checkIsIgnoringBatteryOptimizations());
        assertFalse(util.checkCanIgnoringBatteryOptimizations());
    }

    @Test
    public void initPermissionAsksForCameraAndLocationUntilGranted() {
        // Nothing is granted yet, so false is expected, along with a request for CAMERA then
        // ACCESS_FINE_LOCATION under request code 233. Once both are granted on the application,
        // true is expected.
        assertFalse(util.initPermission(activity));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(233, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(util.initPermission(activity));
    }

    @Test
    public void alwaysAllowLocationIsAskedOnlyForTargetOf29OrLower() {
        // At the default target the helper is expected to return false and request nothing.
        // Dropping the target to 29 makes it return true and request fine and background location
        // under request code 666.
        assertFalse(util.checkNeedToSetAlwaysAllowLocation(activity));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Setting the field on the live ApplicationInfo changes the app's reported target for the
        // rest of this test.
        app.getApplicationInfo().targetSdkVersion = 29;
        assertTrue(util.checkNeedToSetAlwaysAllowLocation(activity));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(666, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                request.requestedPermissions);
    }

    @Test
    public void permissionListIsGrantedOnlyWhenEveryOneIs() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted but WAKE_LOCK not, the comma-separated list as a whole must count as
        // not granted.
        assertFalse(util.checkPermissionAllGranted(Manifest.permission.CAMERA + "," + Manifest.permission.WAKE_LOCK));

        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK);
        assertTrue(util.checkPermissionAllGranted(Manifest.permission.CAMERA + "," + Manifest.permission.WAKE_LOCK));
    }

    @Test
    public void appDetailSettingIntentOpensThisAppsDetails() {
        Intent intent = util.getAppDetailSettingIntent();

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // Uri.fromParts("package", PACKAGE, null) gives package:com.evrotro.delivery, the URI form
        // the app-details screen takes.
        assertEquals(Uri.fromParts("package", PACKAGE, null), intent.getData());
        // The new-task bit is tested with a mask, so other flags may be set as well.
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void playStartsSoundServiceWithTheAudioTypeAndStopStopsIt() {
        Uri alarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Both default sound URIs get 60000 ms of media info, so ShadowMediaPlayer can load
        // whichever one the service picks.
        for (Uri sound : new Uri[] {alarm, notification}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // The app's start-up has already queued KeepAliveService's start. Clearing the queue makes
        // the next started service the one that play starts.
        shadowOf(app).clearStartedServices();

        // "alarm" is expected to pick the default alarm sound. "order", like any other type, picks
        // the notification sound.
        util.play(activity, "alarm");
        startSoundService();
        assertEquals(DataSource.toDataSource(app, alarm), shadowOf(SoundService.player).getDataSource());
        // The first player is kept so the test can check that the second start stopped it before
        // replacing the static player.
        MediaPlayer alarmPlayer = SoundService.player;

        util.play(activity, "order");
        startSoundService();
        // The second start finds the alarm still playing and stops it before creating the
        // notification player.
        assertFalse(alarmPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(app, notification), shadowOf(SoundService.player).getDataSource());
        assertTrue(SoundService.player.isPlaying());

        // stop must act on the static SoundService.player, which now holds the notification
        // player.
        util.stop(activity);
        assertFalse(SoundService.player.isPlaying());
    }

    private void startSoundService() {
        // play only starts the service by intent, which Robolectric records without running. This
        // helper takes that intent, checks that it names SoundService, and calls create and
        // onStartCommand itself with flags 0 and startId 1.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SoundService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SoundService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void wakeUpScreenWakesAScreenThatIsOffOnly() {
        // While the screen is interactive no wake lock is expected. One is made only after
        // setIsInteractive(false).
        CommonUtil.wakeUpScreen();
        assertNull(ShadowPowerManager.getLatestWakeLock());

        shadowOf(powerManager()).setIsInteractive(false);
        CommonUtil.wakeUpScreen();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(wakeLock);
        // The lock's flags are read from its private mFlags field. ACQUIRE_CAUSES_WAKEUP must be
        // among them so that acquiring the lock turns the screen on.
        assertTrue(((int) ReflectionHelpers.getField(wakeLock, "mFlags") & PowerManager.ACQUIRE_CAUSES_WAKEUP) != 0);
        // The lock was acquired exactly once and is no longer held, so the helper is expected to
        // release it rather than keep it.
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        assertFalse(wakeLock.isHeld());
    }
}
