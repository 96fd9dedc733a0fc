/*
 * Shows a publisher interstitial when one is loaded and otherwise falls back to launching
 * OfflineAdsActivity with a drawable id and package name. The shared static
 * OfflineAdsActivity.nextAdTimer gates every show: a positive value skips the request, and closing
 * an online ad resets it to OfflineAdsActivity.preferedAdsFrequency. Ad open and close events are
 * passed on to native code through the two native methods. init must run first, since every path
 * uses the static activity and ad object it sets.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AndroidInterstitialAdsWrapper
{
    private static boolean isDirectedForKids;
    /**
     * Passed to the offline activity as the "DRAWABLE" extra. It defaults to 0 until init sets it.
     */
    public static int INTERSTITIAL_OFFLINE = 0;
    public static String PACKAGE_NAME;

    private static PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Set true on load and cleared on close. isInterstitialReady reports it.
     */
    private static boolean isAdsLoaded = false;
    private static Activity activity;

    public static void init(Activity activity, String adUnitId, int interstitial_offline, String package_name, boolean isDirectedForKids)
    {
        AndroidInterstitialAdsWrapper.activity = activity;
        AndroidInterstitialAdsWrapper.isDirectedForKids = isDirectedForKids;
        INTERSTITIAL_OFFLINE = interstitial_offline;
        PACKAGE_NAME = package_name;

        mPublisherInterstitialAd = new PublisherInterstitialAd(AndroidInterstitialAdsWrapper.activity);
        mPublisherInterstitialAd.setAdUnitId(adUnitId);

        mPublisherInterstitialAd.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                super.onAdLoaded();
                isAdsLoaded = true;
            }

            @Override
            public void onAdClosed()
            {
                // The order is: reload, notify native code, clear the flag, then restart the ad
                // timer. Because the reload is posted to the UI thread, it has not yet finished
                // when the flag is cleared.
                requestNewInterstitial();
                onInterstitialDismissed();
                isAdsLoaded = false;
                OfflineAdsActivity.nextAdTimer = OfflineAdsActivity.preferedAdsFrequency;

                // Re-checks on the UI thread, after the posted reload, whether an ad is already
                // loaded. If so, it restores the flag that the line above just cleared.
                AndroidInterstitialAdsWrapper.activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (mPublisherInterstitialAd.isLoaded())
                        {
                            isAdsLoaded = true;
                        }
                    }
                });
            }

            // A failed load leaves isAdsLoaded unchanged and schedules no retry. The next load
            // happens only after a close or a failed show attempt.
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
            }

            @Override
            public void onAdLeftApplication()
            {
            }

            @Override
            public void onAdOpened()
            {
                onInterstitialShown();
            }
        });

        requestNewInterstitial();
    }

    private static void requestNewInterstitial()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The child-directed tag follows the stored flag, as read when the runnable runs.
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                    .addTestDevice("DA45911DBD89E9570792A128CECDB426")
                    .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                    .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                    .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                    .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                    .addTestDevice("3426CB7559697D23050DA73CD35C2BCE")
                    .addTestDevice("604a542f1e99696302e22d0f2570187e")
                    .addTestDevice("6BEA5C80652294E8245100D3DA51C308")
                    .tagForChildDirectedTreatment(isDirectedForKids)
                    .build();
                mPublisherInterstitialAd.loadAd(adRequest);
            }
        });
    }

    public static boolean isInterstitialReady()
    {
        return isAdsLoaded;
    }

    public static void showInterstitialAds()
    {
        // For example, if nextAdTimer is 5, the call returns at once: no ad is shown, no offline
        // screen opens, and no load is requested.
        if (OfflineAdsActivity.nextAdTimer > 0)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mPublisherInterstitialAd.isLoaded())
                {
                    mPublisherInterstitialAd.show();
                }
                else
                {
                    // With no online ad ready, it starts a new load and at the same time opens the
                    // offline activity, so the user still sees an ad now.
                    requestNewInterstitial();
                    showOfflineInterstitial();
                }
            }
        });
    }

    public static void showOfflineInterstitial()
    {
        Intent intent_ad = new Intent(activity, OfflineAdsActivity.class);
        intent_ad.putExtra("DRAWABLE", INTERSTITIAL_OFFLINE);
        intent_ad.putExtra("PACKAGE", PACKAGE_NAME);

        // Any exception from starting the activity is swallowed, so a failed launch shows nothing
        // and raises nothing.
        try
        {
            activity.startActivity(intent_ad);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Implemented in native code. It is called from onAdClosed right after the reload is
     * requested.
     */
    public static native void onInterstitialDismissed();

    public static native void onInterstitialShown();
}
