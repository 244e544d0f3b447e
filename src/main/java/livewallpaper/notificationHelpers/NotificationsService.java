package livewallpaper.notificationHelpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * Schedules a single wake-up alarm that delivers the package-named action to
 * NotificationsReceiver.
 */
public class NotificationsService {
    public Context context;

    public AlarmManager am;
    public PendingIntent mAlarmSender;

    public NotificationsService(Context context) {
        this.context = context;
    }

    public void startAlarm() {
        Calendar cal = Calendar.getInstance();
        // The minute is added before the hour is read, so 9:59 counts as hour 10.
        cal.add(Calendar.MINUTE, 1);

        Intent intent = new Intent(context, NotificationsReceiver.class);
        intent.setAction(context.getPackageName());
        int intentFlag;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intentFlag = PendingIntent.FLAG_MUTABLE;
        } else {
            intentFlag = PendingIntent.FLAG_IMMUTABLE;
        }

        // Same request code and intent each time, so a new set() replaces a pending alarm instead
        // of adding one.
        mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, intentFlag);

        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //delay in hours depends on the current hour of the day
        int currentHour = cal.get(Calendar.HOUR_OF_DAY);

        int hoursUntilNextAlarm;
        // At 08:00 +34 h gives 18:00 next day, at 15:00 +24 h gives 15:00, and at 22:00 +14 h gives
        // 12:00, so the next alarm falls on the following day.
        if (currentHour < 10)
            hoursUntilNextAlarm = 34;
        else if (currentHour >= 10 && currentHour < 20)
            hoursUntilNextAlarm = 24;
        else
            hoursUntilNextAlarm = 14;

        // 34 h = 122,400,000 ms, which fits in int arithmetic.
        long millisUntilNextAlarm = 60 * 60 * hoursUntilNextAlarm * 1000;

        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, but resets
        // on reboot.
        long firstTime = SystemClock.elapsedRealtime();

        firstTime += millisUntilNextAlarm;

        // Schedule the alarm!
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, mAlarmSender);
    }

    /**
     * Cancels only the sender created by this instance's own startAlarm; on a fresh instance
     * mAlarmSender is null and nothing is cancelled.
     */
    public void stopAlarm() {
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancel any previous alarms we may have set up
        if (mAlarmSender != null)
            am.cancel(mAlarmSender);

        mAlarmSender = null;
        am = null;
    }
}
