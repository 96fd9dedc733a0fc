package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads: with no ad network here, the banner is a grey box with the word "Ad", and a
 * load succeeds on the main thread.
 */
public class AdView extends TextView
{
    private final InterstitialAd loader;

    public AdView(Context context)
    {
        super(context);
        loader = new InterstitialAd(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * Ignored here; the real loadAd throws while size or unit id is unset.
     */
    public void setAdSize(AdSize adSize)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener adListener)
    {
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest)
    {
        loader.loadAd(adRequest);
    }
}
