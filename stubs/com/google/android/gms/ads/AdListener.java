package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: the callbacks an ad reports to.
 */
public abstract class AdListener
{
    public void onAdClosed()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdLeftApplication()
    {
    }

    public void onAdOpened()
    {
    }

    public void onAdLoaded()
    {
    }
}
