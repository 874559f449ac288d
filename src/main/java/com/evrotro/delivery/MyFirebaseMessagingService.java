/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message is turned into a title and
 * body, logged, and shown as a high-importance notification that opens PandoraEntryActivity when
 * tapped. On Android O and later the notification channel is created before the notification is
 * posted. Token refreshes are logged and then handed to sendRegistrationToServer.
 */
package com.evrotro.delivery;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.dcloud.PandoraEntryActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = "MyFirebaseMsgService";

  /**
   * Called when message is received.
   *
   * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // A data-only message has a null getNotification(); its title and body come from its data.
    RemoteMessage.Notification notification = remoteMessage.getNotification();
    // Either value is null if the data map has no key of that name.
    String title = notification != null ? notification.getTitle() : remoteMessage.getData().get("title");
    String message = notification != null ? notification.getBody() : remoteMessage.getData().get("body");
    Log.i(TAG, "onMessageReceived: title : " + title);
    Log.i(TAG, "onMessageReceived: message : " + message);
    sendNotification(title, message);
  }

  private void scheduleJob() {
  }

  private void handleNow() {
    Log.d(TAG, "Short lived task is done.");
  }

  /**
   * Create and show a simple notification containing the received FCM title and message.
   *
   * @param messageTitle FCM title received.
   * @param messageBody  FCM message body received.
   */
  private void sendNotification(String messageTitle, String messageBody) {
    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing PandoraEntryActivity, so the
    // tap returns to that instance rather than stacking another one.
    Intent intent = new Intent(this, PandoraEntryActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // FLAG_ONE_SHOT means this PendingIntent can be sent only once.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
       PendingIntent.FLAG_ONE_SHOT);

    // The channel ID is read from a string resource and given to the builder at every SDK level;
    // below O, NotificationCompat ignores it.
    String channelId = getString(R.string.default_notification_channel_id);
    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder;
    // The two branches differ only in the small icon: R.drawable.push on O and later,
    // R.drawable.icon_fd below O.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationBuilder =
          new NotificationCompat.Builder(this, channelId)
              .setSmallIcon(R.drawable.push)
              .setContentTitle(messageTitle)
              .setContentText(messageBody)
              .setAutoCancel(true)
              .setSound(defaultSoundUri)
              .setContentIntent(pendingIntent);
    } else {
      notificationBuilder =
          new NotificationCompat.Builder(this, channelId)
              .setSmallIcon(R.drawable.icon_fd)
              .setContentTitle(messageTitle)
              .setContentText(messageBody)
              .setAutoCancel(true)
              .setSound(defaultSoundUri)
              .setContentIntent(pendingIntent);
    }
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // This runs for every message; on O and later a notification is not shown unless its channel
    // exists before notify is called.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel=new NotificationChannel(channelId,"Push",NotificationManager.IMPORTANCE_HIGH);
      notificationManager.createNotificationChannel(notificationChannel);
    }

    // Because the ID is always 0, each new message replaces the notification that is still
    // showing.
    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
  }

  @Override
  public void onNewToken(String token) {
    Log.d(TAG, "Refreshed token: " + token);

    // sendRegistrationToServer has an empty body, so the token is not stored or sent anywhere by
    // this class.
    sendRegistrationToServer(token);
  }

  private void sendRegistrationToServer(String token) {
  }
}
