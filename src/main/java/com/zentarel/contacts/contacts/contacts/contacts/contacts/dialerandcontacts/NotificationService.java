/*
 * A notification listener that records its own lifecycle in a static flag and keeps a static list
 * of posted notifications. While CallingService.phoneRinging is true, each posted notification is
 * appended to the list. Otherwise each post replaces the list with a new empty one, so it only
 * gathers what arrives during ringing. getAllNotifications hands out that shared list, which stays
 * null until the first post or the first updateNotificationList call.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts;

import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.service.CallingService;

import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {


    /**
     * Set in onCreate and cleared in onDestroy; StartActivity reads it to decide whether to open
     * the listener settings.
     */
    public static boolean isNotificationServiceRunning = false;

    @Override
    public void onCreate() {
        isNotificationServiceRunning = true;
        super.onCreate();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not inspected.
        return START_STICKY;
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onDestroy() {
        isNotificationServiceRunning = false;
        super.onDestroy();
    }

    static ArrayList<StatusBarNotification> statusBarNotifications;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (CallingService.phoneRinging) {
            // A ringing post can come before any list exists, so one is created first to keep the
            // add from hitting null.
            if (statusBarNotifications == null) {
                updateNotificationList();
            }
            statusBarNotifications.add(sbn);
        } else {
            updateNotificationList();
        }

    }

    public static ArrayList<StatusBarNotification> getAllNotifications() {
        return statusBarNotifications;
    }


    /**
     * Always leaves a new empty list; anyone still holding the previous list from
     * getAllNotifications keeps the old object.
     */
    public static void updateNotificationList() {
        if (statusBarNotifications != null) {
            statusBarNotifications = null;
        }
        statusBarNotifications = new ArrayList<>();
    }

}
