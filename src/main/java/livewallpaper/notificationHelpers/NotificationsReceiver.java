/*
 * Handles two broadcasts: after the device boots, it schedules the unlock alarm again; when the
 * alarm fires, it unlocks the next background. On the alarm it asks UIApplication for the next
 * background, announces it with a broadcast, clears its lock flag, and posts a notification that
 * shows its picture and opens MainActivity. After either broadcast, it schedules another alarm
 * through NotificationsService when a background is still left to unlock.
 */
package livewallpaper.notificationHelpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;

import livewallpaper.R;
import livewallpaper.UIApplication;
import livewallpaper.activities.MainActivity;

public class NotificationsReceiver extends BroadcastReceiver {

    public final String CHANNEL_ONE_ID = "com.example.one";
    public final String CHANNEL_ONE_NAME = "Channel One";
    /**
     * Holds the picture for the latest notification; it is replaced on every receive.
     */
    public Bitmap pozadina;

    InputStream bg;
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {

            // schedule only if possible
            boolean shouldScheduleAnotherNotification = UIApplication.nextBackgroundToUnlock(context) != null;

            if (shouldScheduleAnotherNotification) {
                final NotificationsService notificationsService = new NotificationsService(context);
                notificationsService.stopAlarm();
                // startAlarm builds a matching broadcast PendingIntent each time, and AlarmManager
                // replaces an alarm with a matching PendingIntent, so only one stays pending.
                notificationsService.startAlarm();
            }
        } else if (intent.getAction().equalsIgnoreCase(context.getPackageName())) {
            // when receiving a notification
            String nextBgToUnlock = UIApplication.nextBackgroundToUnlock(context);
            // A null or empty value means nothing is left, so no notification is posted and no
            // alarm is scheduled.
            if (nextBgToUnlock == null || nextBgToUnlock.equalsIgnoreCase("")) {
                return;
            }


            // The extra carries the same value used below as the lock-key suffix and the asset
            // file name.
            Intent customIntent = new Intent(context.getPackageName() + UIApplication.CUSTOM_INTENT_ACTION);
            customIntent.putExtra(UIApplication.BGD_TO_UNLOCK_INDEX, nextBgToUnlock);
            context.sendBroadcast(customIntent);


            // set an unlocked in sharedpreferences this bdg
            SharedPreferences.Editor editor = context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
            // Writing false marks the background unlocked under the same key format the selection
            // dialog reads.
            editor.putBoolean("backgrounds_" + nextBgToUnlock, false).apply();

            final Intent notificationIntent = new Intent(context, MainActivity.class);

            AssetManager assetManager = context.getAssets();

            try {
                // Any failure to open or read gfx/<value>.jpg falls back to the launcher icon.
                bg = assetManager.open("gfx/" + nextBgToUnlock + ".jpg");
                pozadina = BitmapFactory.decodeStream(bg);
                bg.close();

            } catch (Exception e) {
                e.printStackTrace();
                pozadina = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            }
            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
            // restarts MainActivity in a fresh task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent contentIntent;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // notification.
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
                // Creating a channel with an ID that already exists adds no duplicate, so this can
                // run on every receive.
                notificationManager.createNotificationChannel(notificationChannel);

                Notification.Builder notificationBuilder = new Notification.Builder(context, CHANNEL_ONE_ID)
                        .setContentTitle(context.getString(R.string.notification_from))
                        .setContentText(context.getString(R.string.notification_main_text))
                        .setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setStyle(new Notification.BigPictureStyle().bigPicture(pozadina))
                        .addAction(R.drawable.ic_launcher, context.getString(R.string.notification_icon_text), contentIntent)
                        .setAutoCancel(true);

                // The fixed ID 1250 makes each new notification replace the previous one.
                notificationManager.notify(1250, notificationBuilder.build());
            } else {
                // Before Android O there are no channels, so sound, vibration and lights come from
                // setDefaults.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.notification_from))
                        .setContentText(context.getString(R.string.notification_main_text))
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(pozadina))
                        .setContentIntent(contentIntent)
                        .addAction(R.drawable.ic_launcher, context.getString(R.string.notification_icon_text), contentIntent);

                notificationManager.notify(1250, notificationBuilder.build());
            }
            NotificationsService notificationsService = new NotificationsService(context);


            // schedule only if possible
            boolean shouldScheduleAnotherNotification = UIApplication.nextBackgroundToUnlock(context) != null;

            if (shouldScheduleAnotherNotification) {
                notificationsService.stopAlarm();
                notificationsService.startAlarm();
            }
        }
    }
}
