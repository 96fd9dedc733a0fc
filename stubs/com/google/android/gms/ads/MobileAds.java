package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads: there is no ad network here, so initialising has nothing to do.
 */
public class MobileAds
{
    /**
     * Empty here; the real call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode)
    {
    }
}
