package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Stand-in for Google Mobile Ads: the publisher interstitial behaves as the plain one.
 */
public class PublisherInterstitialAd extends InterstitialAd
{
    public PublisherInterstitialAd(Context context)
    {
        super(context);
    }
}
