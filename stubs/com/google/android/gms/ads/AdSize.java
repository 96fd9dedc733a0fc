package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads: a banner's size in dp.
 */
public class AdSize
{
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int height;

    public AdSize(int width, int height)
    {
        // The width is dropped in this stub; the real AdSize keeps it.
        this.height = height;
    }

    public int getHeightInPixels(Context context)
    {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
