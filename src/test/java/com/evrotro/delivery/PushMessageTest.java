/*
 * Calls MyFirebaseMessagingService directly with RemoteMessage objects built from Bundles. It
 * checks the notification the service posts to Robolectric's NotificationManager and the line it
 * logs for a new token. Title and body can come from keys prefixed "notification." or, when no
 * such keys exist, from the data entries "title" and "body". Either way they must become the
 * notification's title and text.
 */
package com.evrotro.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import io.dcloud.PandoraEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void pushMessageBecomesNotificationThatOpensTheApp() {
        // setupService creates the service and runs onCreate, so it has a context for system
        // services and resources before the message is handed over.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle fields = new Bundle();
        fields.putString("notification.title", "New order");
        fields.putString("notification.body", "Pick up at Main St 5");
        service.onMessageReceived(new RemoteMessage(fields));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // One message must post exactly one notification, so index 0 below is that notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pick up at Main St 5", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id comes from a string resource. The channel must also exist on the manager,
        // not only be named on the notification.
        String channelId = service.getString(R.string.default_notification_channel_id);
        assertEquals(channelId, notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(channelId));
        assertEquals(R.drawable.push, notification.getSmallIcon().getResId());
        // Tapping the notification must open PandoraEntryActivity, which is the component in the
        // content intent's saved intent.
        assertEquals(PandoraEntryActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageBecomesNotification() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("title", "New order");
        data.putString("body", "Pick up at Main St 5");
        // Without "notification." keys the message's notification is null, so only its data map
        // carries the title and body.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New order", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pick up at Main St 5", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsLogged() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");

        // The token must be logged at debug level under the tag MyFirebaseMsgService, with exactly
        // this text.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.type == Log.DEBUG && log.msg.equals("Refreshed token: token-1")));
    }
}
