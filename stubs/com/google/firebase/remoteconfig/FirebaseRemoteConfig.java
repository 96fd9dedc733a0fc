package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config: there is no config server here. fetch() reads the server's values from
 * the properties file named by the system property remoteconfig.values, and fails when none is set or the file
 * can't be read. activateFetched() makes the fetched values active. A value is the active one, else the
 * registered default, else empty (0, false).
 */
public class FirebaseRemoteConfig
{
    public static final String VALUES_PROPERTY = "remoteconfig.values";

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private Map<String, Object> defaults = new HashMap<String, Object>();
    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance()
    {
        return instance;
    }

    /**
     * Settings are ignored, so no minimum fetch interval applies, unlike the real client, which
     * throttles fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings)
    {
    }

    public void setDefaults(Map<String, Object> defaults)
    {
        this.defaults = defaults;
    }

    public Task<Void> fetch()
    {
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        String path = System.getProperty(VALUES_PROPERTY);
        if (path == null)
        {
            source.setException(new IOException("no server: " + VALUES_PROPERTY + " is not set"));
            return source.getTask();
        }
        // The file is read during the call, so the returned task is already complete; the real
        // fetch completes later, after a network round trip.
        try (FileInputStream in = new FileInputStream(path))
        {
            Properties values = new Properties();
            values.load(in);
            fetched = values;
            source.setResult(null);
        }
        catch (IOException e)
        {
            source.setException(e);
        }
        return source.getTask();
    }

    public boolean activateFetched()
    {
        if (fetched == null)
        {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key)
    {
        if (active.containsKey(key))
        {
            return active.getProperty(key);
        }
        return defaults.containsKey(key) ? String.valueOf(defaults.get(key)) : "";
    }

    public long getLong(String key)
    {
        String value = getString(key).trim();
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    public double getDouble(String key)
    {
        String value = getString(key).trim();
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    public boolean getBoolean(String key)
    {
        return Boolean.parseBoolean(getString(key).trim());
    }
}
