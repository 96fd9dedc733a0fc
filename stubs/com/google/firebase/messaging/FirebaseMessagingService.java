package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging: there is no messaging server here. Started with an intent, the service
 * builds a message from the intent's string extras and hands it to onMessageReceived: the extras
 * "notification.title" and "notification.body" make its notification (none when both are missing), the others
 * its data.
 */
public class FirebaseMessagingService extends Service
{
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Map<String, String> data = new HashMap<String, String>();
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            for (String key : extras.keySet())
            {
                data.put(key, extras.getString(key));
            }
        }
        String title = data.remove("notification.title");
        String body = data.remove("notification.body");
        // Runs on the main thread here; the real service calls this on a background thread.
        onMessageReceived(new RemoteMessage(data, title == null && body == null ? null : new RemoteMessage.Notification(title, body)));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
