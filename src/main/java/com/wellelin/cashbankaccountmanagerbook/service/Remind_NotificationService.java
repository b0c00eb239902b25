/*
 * Posts one reminder notification that opens MainActivity to prompt entering income and expenses.
 * onCreate builds it, makes sure the shared reminder channel exists on Android 8 and later, and
 * posts it under id 1801 unless the "notification" preference is false. It then asks the system to
 * stop the service.
 */
package com.wellelin.cashbankaccountmanagerbook.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;

public class Remind_NotificationService extends Service {

    String mo_time="08:01";
    String ni_time="18:01";
    String interval="000";
    NotificationManager mNotificationManager;
    String cur_time;

    NotificationCompat.Builder mBuilder;

    /**
     * Reads a boolean from the shared "pref" file and returns the given fallback when the key is
     * missing, so with true passed in, reminders start enabled.
     */
    private Boolean getpreferences(String key, Boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, value);
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Null means the service cannot be bound; it exists only as a started service.
        return null;
    }

    /**
     * Empty, so a start request delivered to an already running instance posts no second
     * notification.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public void onCreate() {
        super.onCreate();


        Log.i("interval",""+interval);

        Intent intentt = new Intent(getApplicationContext(), MainActivity.class);
        intentt.setAction(Intent.ACTION_MAIN);
        intentt.addCategory(Intent.CATEGORY_LAUNCHER);
        intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intentt, 1801);

          mBuilder = new NotificationCompat.Builder(
                getApplicationContext()).setSmallIcon(
                R.drawable.ic_noti_icon).setLargeIcon(
                BitmapFactory.decodeResource(
                        getResources(),
                        R.mipmap.ic_noti_large))
                .setContentTitle(getResources().getString(R.string.app_name)+" Tap to add income & expence now.").setWhen(0).setAutoCancel(
                        true).setDefaults(Color.WHITE)
                .setContentIntent(pi).setPriority(
                        1).setContentText("Tap to add income & expence now.");

        // Android 8 and later show a notification only in a channel
        mBuilder.setChannelId(getString(R.string.reminder_channel_id));
        Notification notification = mBuilder.build();
        mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is the one the backup reminder also uses; creating it again when it
        // exists changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(getString(R.string.reminder_channel_id),
                    getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }


        if (getpreferences("notification", true)) {
            // Posting again under 1801 replaces any earlier reminder from this service, while the
            // backup reminder's id 801 stays separate.
            mNotificationManager.notify(1801, notification);
        }
        // Stops the service as soon as the notification is handled, so it keeps no resources
        // between reminders.
        this.stopService(new Intent(this, Remind_NotificationService.class));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
