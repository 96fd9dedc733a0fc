/*
 * Wraps Firebase Analytics and Remote Config behind static calls. init keeps the activity as a
 * weak reference, creates an empty shared parameter bundle, gets both service instances, registers
 * a default for the interstitial frequency key and starts one config fetch. remoteConfigStatus
 * moves from 0 to 1 when the fetch starts, and to 2 only if the fetch succeeds and activation
 * returns true. The getConfig methods return remote values only in state 2 and fall back to the
 * caller's default otherwise. Custom events are built by calling addParameter repeatedly and then
 * logEvent, which sends and clears the bundle.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FirebaseWrapper extends FirebaseMessagingService
{
    /**
     * Remote Config key. init registers a default of 300 for it.
     */
    public static String CONFIG_INTERSTITIAL_ADS_FREQUENCY = "interstitial_ads_frequency";

    private static Bundle CustomBundle;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static int remoteConfigStatus; // 0 = not fetched, 1 = fetching or failed, 2 = fetched and activated
    private static boolean DEBUG_MODE;
    /**
     * Weak so the wrapper does not keep the activity alive. fetchRemoteConfig needs it to still be
     * reachable when the fetch starts.
     */
    private static WeakReference<Activity> activity;

    /**
     * Maps a Boolean task to the same states: success gives 2, anything else gives 1.
     */
    private static OnCompleteListener<Boolean> fetchConfigCompleteListener = new OnCompleteListener<Boolean>()
    {
        @Override
        public void onComplete(@NonNull Task<Boolean> task)
        {
            if (task.isSuccessful())
            {
                remoteConfigStatus = 2;
            }
            else
            {
                remoteConfigStatus = 1;
            }
        }
    };

    public static void init(Activity activity)
    {
        init(activity, false);
    }

    public static void init(Activity activity, boolean debugMode)
    {
        DEBUG_MODE = debugMode;
        FirebaseWrapper.activity = new WeakReference<Activity>(activity);
        CustomBundle = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Only in debug mode is the minimum fetch interval set, here to 300 seconds.
        if (DEBUG_MODE)
        {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(300)
                .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Once the status is 2, getString on this key returns "300" even when the server has no
        // value. So getConfigLong returns 300 rather than the caller's default.
        map.put(CONFIG_INTERSTITIAL_ADS_FREQUENCY, 300);
        mFirebaseRemoteConfig.setDefaults(map);

        fetchRemoteConfig();
    }

    private static void logScreen(String name)
    {
        // Returns quietly before init. The three private helpers differ only in the category
        // string and in whether ITEM_NAME is set.
        if (mFirebaseAnalytics == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    private static void logAction(String action, String section)
    {
        if (mFirebaseAnalytics == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "action");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, section);
        mFirebaseAnalytics.logEvent(action, bundle);
    }

    private static void logGame(String name, String itemName)
    {
        if (mFirebaseAnalytics == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "game");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    /**
     * Sends every parameter added since the last call and then clears them, so they apply to this
     * one event only. It requires init, unlike the private helpers.
     */
    public static void logEvent(String event_name)
    {
        mFirebaseAnalytics.logEvent(event_name, CustomBundle);
        CustomBundle.clear();
    }

    /**
     * Adding a key that is already present overwrites its earlier value for the next logEvent.
     */
    public static void addParameter(String key, String value)
    {
        CustomBundle.putString(key, value);
    }

    public static void addParameter(String key, int value)
    {
        CustomBundle.putInt(key, value);
    }

    public static void addParameter(String key, float value)
    {
        CustomBundle.putFloat(key, value);
    }

    public static void fetchRemoteConfig()
    {
        // Only a status of 0 allows a fetch. After one attempt the status stays at 1 or 2, so a
        // failed fetch is not retried here, and init does not reset the status.
        if (remoteConfigStatus != 0)
        {
            return;
        }

        if (mFirebaseRemoteConfig == null)
        {
            return;
        }

        remoteConfigStatus = 1;
        // Passing activity.get() ties the callback to that activity's lifecycle.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(activity.get(), new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                if (task.isSuccessful())
                {
                    // If activation returns false, for example when there is nothing new to
                    // activate, control falls through and the status becomes 1 even though the
                    // fetch succeeded.
                    if (mFirebaseRemoteConfig.activateFetched())
                    {
                        remoteConfigStatus = 2;
                        return;
                    }
                }
                remoteConfigStatus = 1;
            }
        });
    }

    public static boolean isRemoteConfigUpdated()
    {
        return (remoteConfigStatus == 2);
    }

    public static String getConfigString(String key, String defaultValue)
    {
        if (remoteConfigStatus == 2 && mFirebaseRemoteConfig != null)
        {
            String value = mFirebaseRemoteConfig.getString(key);
            // An empty remote string counts as absent, so the caller's default is returned
            // instead.
            if (value.isEmpty())
            {
                return defaultValue;
            }
            return value;
        }

        return defaultValue;
    }

    public static long getConfigLong(String key, long defaultValue)
    {
        if (remoteConfigStatus == 2 && mFirebaseRemoteConfig != null)
        {
            // The same emptiness test guards the typed getters. A key unknown both remotely and in
            // the defaults falls back to defaultValue.
            if (!mFirebaseRemoteConfig.getString(key).isEmpty())
            {
                return mFirebaseRemoteConfig.getLong(key);
            }
        }

        return defaultValue;
    }

    public static double getConfigDouble(String key, double defaultValue)
    {
        if (remoteConfigStatus == 2 && mFirebaseRemoteConfig != null)
        {
            if (!mFirebaseRemoteConfig.getString(key).isEmpty())
            {
                return mFirebaseRemoteConfig.getDouble(key);
            }
        }

        return defaultValue;
    }

    public static boolean getConfigBoolean(String key, boolean defaultValue)
    {
        if (remoteConfigStatus == 2 && mFirebaseRemoteConfig != null)
        {
            if (!mFirebaseRemoteConfig.getString(key).isEmpty())
            {
                return mFirebaseRemoteConfig.getBoolean(key);
            }
        }

        return defaultValue;
    }

    /**
     * Asks FirebaseInstanceId for this install's token. It can return null if none has been issued
     * yet.
     */
    public static String getToken()
    {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
