/*
 * On each broadcast, reads the saved backup choice and, only while some network is connected,
 * cancels and re-creates repeating alarms that start BackupService or one of two notification
 * services. setNotification turns the choice into a first trigger time built with Calendar, plus a
 * repeat interval in milliseconds. The trigger time moves forward by a day, week or month when it
 * has already passed. Each case cancels its matching PendingIntent before setting a new alarm, so
 * repeated broadcasts replace the earlier alarm for that target instead of adding another.
 */
package com.wellelin.cashbankaccountmanagerbook.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.wellelin.cashbankaccountmanagerbook.service.Backup_NotificationService;
import com.wellelin.cashbankaccountmanagerbook.service.Remind_NotificationService;

import java.util.Calendar;

public class BackupReceiver extends BroadcastReceiver {

    /**
     * Schedule choice read from the "Sai" preferences under backup_i; it is 0 when the key is
     * absent, which only cancels the backup alarm.
     */
    int back_up;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences backup_pref = context.getSharedPreferences("Sai", Context.MODE_PRIVATE);
        back_up=   backup_pref.getInt("backup_i", 0);
        Log.i("back_up","start"+back_up);
        // With no connected network, nothing is scheduled or cancelled, so alarms set by an
        // earlier broadcast stay as they were.
        boolean checknet=isNetworkAvailable(context);
        if(checknet) {
            setNotification(context, back_up);
        }

    }
    /**
     * position picks the schedule: 0 and 1 only cancel, 2 is daily, 3 is weekly and 4 is monthly
     * for BackupService, and 5 and 6 are daily for the two notification services.
     */
    private void setNotification(Context context, int position) {
        Intent alarmIntent = new Intent(context, BackupService.class);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Built with the same intent and request code 0 every time, so it matches the one
        // registered on an earlier broadcast, and cancel removes that alarm before a new one is
        // set.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent, 0);

        if (position == 0 && manager != null) {
            manager.cancel(pendingIntent);
        }
        if (position == 1 && manager != null) {
            manager.cancel(pendingIntent);
        }
        if (position == 2) {
            if (manager != null) {
                manager.cancel(pendingIntent);
            }
            Calendar calendar = Calendar.getInstance();
            Calendar currentDate = Calendar.getInstance();
            // HOUR is the 12-hour field, so 7 with AM_PM set to PM gives 19:01 today; if that has
            // passed, for example at 20:00, the start moves to 19:01 tomorrow.
            calendar.set(Calendar.HOUR, 7);
            calendar.set(Calendar.MINUTE, 1);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.AM_PM, Calendar.PM);
            long setRemiderTime = calendar.getTimeInMillis();
            if (setRemiderTime < currentDate.getTimeInMillis()) {
                calendar.add(Calendar.DATE, 1);
                setRemiderTime = calendar.getTimeInMillis();
            }

            // 86,400,000 ms is one day, which fits in an int. The alarm type 0 passed below is
            // RTC_WAKEUP: wall-clock time that wakes the device.
            long intervalDays = (1000 * 60 * 60 * 24); /*24*/
            manager.setInexactRepeating( 0,
                    setRemiderTime,
                    intervalDays,
                    pendingIntent);
        }
        if (position == 3) {
            if (manager != null) {
                manager.cancel(pendingIntent);
            }
            Calendar calendar = Calendar.getInstance();
            Calendar currentDate = Calendar.getInstance();

            // DAY_OF_WEEK 7 is Calendar.SATURDAY, so this moves the time to Saturday of the
            // current week at 8:00 AM.
            calendar.set(Calendar.DAY_OF_WEEK, 7);
            calendar.set(Calendar.HOUR, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
            long setRemiderTime = calendar.getTimeInMillis();
            // If that time has passed, the start moves to next Saturday. After that the alarm repeats
            // every 7 days.
            if (setRemiderTime < currentDate.getTimeInMillis()) {
                calendar.add(Calendar.DATE, 7);
                setRemiderTime = calendar.getTimeInMillis();
            }

            // 604,800,000 ms is seven days, still within int range.
            long intervalDays = (1000 * 60 * 60 * 24 * 7);
            manager.setInexactRepeating(  0, setRemiderTime, intervalDays, pendingIntent);
        }
        if (position == 4) {
            if (manager != null) {
                manager.cancel(pendingIntent);
            }
            Calendar calendar = Calendar.getInstance();
            Calendar currentDate = Calendar.getInstance();
            // Day count of the current month, used as a fixed repeat length. For 30 days that
            // gives 2,592,000,000 ms, beyond int range, which is why the 1000L literal is used.
            // Later months of other lengths still repeat by this same count.
            int maximumMonthDay = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Moves to the 1st of the current month at 8:00 AM; only a broadcast on the 1st before
            // that time keeps this month.
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.HOUR, 8);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);


            long setRemiderTime;
            long intervalDays;
            setRemiderTime = calendar.getTimeInMillis();
            if (setRemiderTime >= currentDate.getTimeInMillis()) {
                intervalDays = (1000L * 60 * 60 * 24  * maximumMonthDay); /* days in current month */
            } else {
                // Past: the 1st of next month.
                calendar.add(Calendar.MONTH, 1);
                setRemiderTime = calendar.getTimeInMillis();
                intervalDays = (1000L * 60 * 60 * 24  * maximumMonthDay); /* days in current month */
            }
            manager.setRepeating(  0, setRemiderTime, intervalDays, pendingIntent);
        }
        if (position == 5) {
            // A different service class makes this PendingIntent distinct from the BackupService
            // one, so the backup alarm is left in place; the interval extra plays no part in
            // PendingIntent matching.
            Intent notificationIntent = new Intent(context, Backup_NotificationService.class);
            notificationIntent.putExtra("interval", "1");
            Log.i("staert","start");
            AlarmManager manager_reminderservice = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent_reminderservice = PendingIntent.getService(context, 0, notificationIntent, 0);
            if (manager_reminderservice != null) {
                manager_reminderservice.cancel(pendingIntent_reminderservice);
            }
            Calendar calendar_reminderservice = Calendar.getInstance();
            Calendar currentDate_reminderservice = Calendar.getInstance();

            // Targets 17:15 today, or 17:15 tomorrow if that is already earlier than now, and then
            // repeats every 86,400,000 ms.
            calendar_reminderservice.set(Calendar.HOUR, 5);
            calendar_reminderservice.set(Calendar.MINUTE, 15);
            calendar_reminderservice.set(Calendar.SECOND, 0);
            calendar_reminderservice.set(Calendar.MILLISECOND, 0);
            calendar_reminderservice.set(Calendar.AM_PM, Calendar.PM);
            long currentDate_reminderservice_millis = calendar_reminderservice.getTimeInMillis();
            if (currentDate_reminderservice_millis >= currentDate_reminderservice.getTimeInMillis()) {
                Log.i("staert","start 0");
            }else{
                Log.i("staert","start 1");
                calendar_reminderservice.add(Calendar.DATE, 1);
                currentDate_reminderservice_millis = calendar_reminderservice.getTimeInMillis();}
            long intervalDays_reminderservice = (1000 * 60 * 60 * 24);

            manager_reminderservice.setInexactRepeating(  0, currentDate_reminderservice_millis, intervalDays_reminderservice, pendingIntent_reminderservice);
        }
        if (position == 6) {
            // Same scheme as position 5, but for Remind_NotificationService at 17:17; its own
            // service class keeps its alarm apart from the others.
            Intent notificationIntent = new Intent(context, Remind_NotificationService.class);
            notificationIntent.putExtra("interval", "1");
            Log.i("staert","start");
            AlarmManager manager_reminderservice = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent_reminderservice = PendingIntent.getService(context, 0, notificationIntent, 0);
            if (manager_reminderservice != null) {
                manager_reminderservice.cancel(pendingIntent_reminderservice);
            }
            Calendar calendar_reminderservice = Calendar.getInstance();
            Calendar currentDate_reminderservice = Calendar.getInstance();

            calendar_reminderservice.set(Calendar.HOUR, 5);
            calendar_reminderservice.set(Calendar.MINUTE, 17);
            calendar_reminderservice.set(Calendar.SECOND, 0);
            calendar_reminderservice.set(Calendar.MILLISECOND, 0);
            calendar_reminderservice.set(Calendar.AM_PM, Calendar.PM);
            long currentDate_reminderservice_millis = calendar_reminderservice.getTimeInMillis();
            if (currentDate_reminderservice_millis >= currentDate_reminderservice.getTimeInMillis()) {
                Log.i("staert","start 0");
            }else{
                Log.i("staert","start 1");
                calendar_reminderservice.add(Calendar.DATE, 1);
                currentDate_reminderservice_millis = calendar_reminderservice.getTimeInMillis();}
            long intervalDays_reminderservice = (1000 * 60 * 60 * 24);

            manager_reminderservice.setInexactRepeating(  0, currentDate_reminderservice_millis, intervalDays_reminderservice, pendingIntent_reminderservice);
        }
    }
    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. Returns
     * false when the service or its list is missing, or when no entry is connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
