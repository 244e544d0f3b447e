/*
 * Exercises the notification alarm chain through Robolectric's shadow AlarmManager: startAlarm
 * schedules one alarm, and firing it frees the next locked background, broadcasts its name, posts
 * a notification with its picture and schedules the next alarm, until no background is locked. The
 * delay depends on the local hour, so the time-of-day test moves the default time zone and
 * restoreZone puts it back after each test.
 */
package livewallpaper.notificationHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import livewallpaper.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The alarm chain that frees one locked background per notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final TimeZone defaultZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    /**
     * Fires the earliest scheduled alarm and idles the main looper so the work it triggers runs
     * before the checks.
     */
    private void fireScheduledAlarm() {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> unlockBroadcasts() {
        String action = app.getPackageName() + "custom_intent_action";
        // Only broadcasts with the unlock action are kept; that action is the package name
        // followed by custom_intent_action.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void theAlarmFreesTheNextBackgroundNotifiesWithItsPictureAndSchedulesTheNext() throws IOException {
        new NotificationsService(app).startAlarm();
        fireScheduledAlarm();

        // The first alarm frees bg6 alone, sends one broadcast naming it and posts one
        // notification.
        assertFalse(prefs.getBoolean("backgrounds_bg6", true));
        assertTrue(prefs.getBoolean("backgrounds_bg7", false));
        assertEquals(1, unlockBroadcasts().size());
        assertEquals("bg6", unlockBroadcasts().get(0).getStringExtra("bd_unlock_index"));
        assertEquals(1, notifications().size());
        Bitmap picture = notifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE);
        // The picture is compared at one pixel, (1, 1), with the bg6 asset decoded again.
        assertEquals(BitmapFactory.decodeStream(app.getAssets().open("gfx/bg6.jpg")).getPixel(1, 1), picture.getPixel(1, 1));
        // A fresh alarm is set for the next background.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The last locked background sets no further alarm, and then an alarm does nothing.
        for (int i = 7; i <= 10; i++) {
            fireScheduledAlarm();
        }
        // After four more alarms free bg7 to bg10, no alarm is left scheduled.
        assertFalse(prefs.getBoolean("backgrounds_bg10", true));
        assertEquals(0, alarms.getScheduledAlarms().size());
        new NotificationsService(app).startAlarm();
        fireScheduledAlarm();
        // An alarm forced after that sends no broadcast, so the count stays at five, one for each
        // freed background.
        assertEquals(5, unlockBroadcasts().size());
    }

    @Test
    public void bootSetsTheAlarmAgainOnlyWhileABackgroundIsLocked() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // A boot while backgrounds are still locked sets one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        app.getSystemService(AlarmManager.class).cancel(alarms.peekNextScheduledAlarm().operation);
        for (int i = 1; i <= 10; i++) {
            prefs.edit().putBoolean("backgrounds_bg" + i, false).commit();
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With all ten freed, a boot sets none.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** Moves the clock's zone so that the local hour is the given one, give or take a minute. */
    private static void setLocalHour(int hour) {
        // Minutes past UTC midnight. The offset is chosen so that local time is the given hour
        // plus 30 minutes, and an offset over 12 hours is taken the other way round. Example: at
        // 10:00 UTC (600) for hour 5, 330 - 600 floors to 1170, which is over 720, so the offset
        // becomes -270 minutes, UTC-4:30, and local time is 05:30.
        long utcMinute = System.currentTimeMillis() / 60000 % (24 * 60);
        long offsetMinutes = Math.floorMod(hour * 60 + 30 - utcMinute, 24 * 60);
        if (offsetMinutes > 12 * 60) {
            offsetMinutes -= 24 * 60;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) (offsetMinutes * 60000), "test"));
    }

    @Test
    public void startAlarmWaitsLongerTheEarlierTheHourAndStopAlarmCancelsItsOwn() {
        int[][] hoursAndDelays = {{5, 34}, {15, 24}, {22, 14}};
        for (int[] hourAndDelay : hoursAndDelays) {
            setLocalHour(hourAndDelay[0]);
            NotificationsService service = new NotificationsService(app);
            service.startAlarm();
            // The delay is measured from elapsedRealtime and must be a whole number of hours: at
            // local 5:30 it is 34 hours, at 15:30 it is 24 and at 22:30 it is 14.
            long delay = alarms.peekNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
            assertEquals(hourAndDelay[1] * 3600_000L, delay);

            new NotificationsService(app).stopAlarm();
            // Another instance's stopAlarm leaves the alarm in place; only the instance that set
            // it removes it.
            assertEquals(1, alarms.getScheduledAlarms().size());
            service.stopAlarm();
            assertEquals(0, alarms.getScheduledAlarms().size());
        }
    }
}
