/*
 * Keeps one shared interstitial ad loaded so callers can show it on demand. init stores the
 * activity and the kids flag in static fields, creates the ad for the given unit id, attaches a
 * listener and starts the first load. The listener sets isTriggeredAdsReady to true when a load
 * finishes, and when the ad is closed it sets it back to false and starts the next load. Every
 * load and show is posted to the activity's UI thread, so init must run before showTriggeredAds,
 * because both paths dereference the static activity and ad.
 */
package com.zenlavex.library;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobTriggeredAdsWrapper extends Activity
{
    /**
     * Written from the listener callbacks and read by callers. The field and the accessor at the
     * bottom return the same value.
     */
    public static boolean isTriggeredAdsReady;
    private static InterstitialAd mInterstitialAd;
    private static Activity activity;
    private static boolean isDirectedForKids;

    /**
     * Each call replaces the stored activity, the ad and the listener, and then starts a fresh
     * load. Any earlier ad object is dropped.
     */
    public static void init(Activity activity, String adUnitId, boolean isDirectedForKids)
    {
        AdMobTriggeredAdsWrapper.activity = activity;
        // Cleared here so a repeat init reports not-ready until the new ad object finishes its own
        // load.
        isTriggeredAdsReady = false;
        AdMobTriggeredAdsWrapper.isDirectedForKids = isDirectedForKids;
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(adUnitId);

        mInterstitialAd.setAdListener(new AdListener()
        {
            public void onAdClosed()
            {
                // A closed interstitial is spent, so the flag drops before the reload. It stays
                // false until onAdLoaded fires again.
                isTriggeredAdsReady = false;
                requestNewInterstitial();
            }

            public void onAdLoaded()
            {
                super.onAdLoaded();
                isTriggeredAdsReady = true;
            }
        });

        requestNewInterstitial();
    }

    /**
     * Reads isDirectedForKids when the runnable runs, not when it is posted. Both branches pass
     * the same fixed device id list and differ only in the child-directed tag.
     */
    private static void requestNewInterstitial()
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                AdRequest adRequest;

                // When true, the request is built with tagForChildDirectedTreatment(true).
                // Otherwise the tag is not set at all.
                if (isDirectedForKids)
                {
                    adRequest = new AdRequest.Builder()
                        .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                        .addTestDevice("DA45911DBD89E9570792A128CECDB426")
                        .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                        .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                        .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                        .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                        .addTestDevice("3426CB7559697D23050DA73CD35C2BCE")
                        .addTestDevice("604a542f1e99696302e22d0f2570187e")
                        .addTestDevice("6BEA5C80652294E8245100D3DA51C308")
                        .tagForChildDirectedTreatment(true)
                        .build();
                }
                else
                {
                    adRequest = new AdRequest.Builder()
                        .addTestDevice("3F92BB548ED7C9907ADBD48E0D04156B")
                        .addTestDevice("DA45911DBD89E9570792A128CECDB426")
                        .addTestDevice("04488556B4D9C54E6BCB648EBFBD17F3")
                        .addTestDevice("418A2F3DFA19C836BBD58D39CA18986D")
                        .addTestDevice("DE9D5B2CA2A4F0DDB40E8FA2768D8250")
                        .addTestDevice("27990E5B90E5575BA5C26A0CD88A6B90")
                        .addTestDevice("3426CB7559697D23050DA73CD35C2BCE")
                        .addTestDevice("604a542f1e99696302e22d0f2570187e")
                        .addTestDevice("6BEA5C80652294E8245100D3DA51C308")
                        .build();
                }

                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Does nothing if no ad is loaded yet. The caller gets no result or retry, and the ready flag
     * is not changed here.
     */
    public static void showTriggeredAds()
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
            }
        });
    }

    public static boolean isTriggeredAdsReady()
    {
        return isTriggeredAdsReady;
    }
}
