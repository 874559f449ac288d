package com.evrotro.delivery;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * Plays the alert sound that CommonUtil.play asks for: the default alarm sound for the audioType
 * "alarm", the default notification sound otherwise. CommonUtil.stop stops {@link #player}.
 */
public class SoundService extends Service {

    public static MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops any sound still playing first, so two alert sounds never play over each other.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // Calling equals on the literal lets a missing extra (null) through; any type but "alarm"
        // gives the notification sound.
        int type = "alarm".equals(intent.getStringExtra("audioType"))
                ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION;
        player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(type));
        player.start();
        // A killed service is not restarted, so an alert is not played again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
