package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads: with no ad network here, a load succeeds on the main thread, and showing a
 * loaded ad opens and closes it at once and leaves it unloaded.
 */
public class InterstitialAd
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest)
    {
        handler.post(new Runnable()
        {
            public void run()
            {
                loaded = true;
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (!loaded)
        {
            return;
        }
        loaded = false;
        // Both fire at once here; the real ad reports closed only when the user dismisses it.
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
