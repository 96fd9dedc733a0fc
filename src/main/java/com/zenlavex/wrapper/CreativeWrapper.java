/*
 * Holds static app state and posts system notifications. onAppPaused and onAppResumed flip a
 * public flag. initWrapper stores the activity and app details. Extras gathered through
 * addNotificationExtra go into the next createNotification, which consumes them. That method
 * builds an intent to the named class, wraps it in a PendingIntent with a fresh request code,
 * ensures a channel on Android O and later, and posts with an icon looked up by name.
 */
package com.zenlavex.wrapper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for the app's state and its system notifications. A push can arrive while no activity runs,
 * so createNotification needs nothing from initWrapper.
 */
public class CreativeWrapper
{
    /**
     * Written only by onAppPaused and onAppResumed here, but public, so any code may read or
     * change it.
     */
    public static boolean isAppPaused;

    private static Activity activity;
    private static String appName;
    private static String appVersion;
    private static String packageName;
    private static String publisher;
    private static Map<String, String> notificationExtras = new HashMap<String, String>();
    /**
     * Starts at 0, so the first notification uses 1. It serves as both request code and notify id,
     * so new notifications stack instead of replacing earlier ones.
     */
    private static int notificationId;

    public static void initWrapper(Activity activity, String appName, String appVersion, String packageName, String publisher)
    {
        CreativeWrapper.activity = activity;
        CreativeWrapper.appName = appName;
        CreativeWrapper.appVersion = appVersion;
        CreativeWrapper.packageName = packageName;
        CreativeWrapper.publisher = publisher;
    }

    public static void onAppPaused()
    {
        isAppPaused = true;
    }

    public static void onAppResumed()
    {
        isAppPaused = false;
    }

    /**
     * Collected for the next notification only: createNotification hands them on and clears them.
     */
    public static void addNotificationExtra(String key, String value)
    {
        notificationExtras.put(key, value);
    }

    public static void createNotification(Context context, String className, String iconName, String title, String body)
    {
        Intent intent = new Intent();
        // Resolves className in the given context's package; it has to name an activity there for
        // the tap to open anything.
        intent.setClassName(context, className);
        // NEW_TASK lets the intent start from a non-activity context such as a messaging service.
        // CLEAR_TOP reuses an existing instance by closing activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> extra : notificationExtras.entrySet())
        {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        // Cleared even when empty, so extras added for one notification never reach the next.
        notificationExtras.clear();

        // Each notification has its own request code, so each keeps its own extras.
        notificationId++;
        // FLAG_UPDATE_CURRENT writes these extras into any PendingIntent that already has this
        // request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // Channels exist only from Android O, and there a notification without one is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = context.getPackageName();
            // The channel id is the package name and its label is the app's name. Creating an
            // existing channel again keeps the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        }
        else
        {
            builder = new Notification.Builder(context);
        }

        // getIdentifier gives 0 when no drawable has that name.
        builder.setSmallIcon(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()))
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
