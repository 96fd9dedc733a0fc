package com.zenlavex.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Static wrapper for one banner over the game's view. The offline banner shows until the network banner has
 * loaded, then the network banner takes its place.
 */
public class AdMobBannerWrapper
{
    private static FrameLayout bannerHolder;
    private static AdView mAdView;

    public static void init(final Activity activity, int screenType, String adUnitId, int offlineBanner, final String packageName, int gravity, boolean isDirectedForKids, boolean isHidden)
    {
        // Phones get a 50-high banner and other screens a 90-high leaderboard, as the offline banners are.
        AdSize adSize = activity.getString(screenType).equals("phone") ? AdSize.BANNER : AdSize.LEADERBOARD;

        bannerHolder = new FrameLayout(activity);
        bannerHolder.setVisibility(isHidden ? View.GONE : View.VISIBLE);

        final ImageView offlineBannerView = new ImageView(activity);
        offlineBannerView.setImageResource(offlineBanner);
        offlineBannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        offlineBannerView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                OfflineAdsActivity.openStore(activity, packageName);
            }
        });
        bannerHolder.addView(offlineBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mAdView = new AdView(activity);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(adUnitId);
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                super.onAdLoaded();
                offlineBannerView.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        bannerHolder.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        activity.addContentView(bannerHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(activity), gravity));

        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("3F21E7647C0FC205BB56E1133669B417")
            .addTestDevice("DA1B8BA975067028434D80FE79A8B094")
            .addTestDevice("04CD07A1FADADB65EA8AB91DB847CBB4")
            .addTestDevice("41D676294D9D7967EBCCA7D20F4F48E0")
            .addTestDevice("DE9BA300BB983D79ADD20D1FDF4DCB96")
            .addTestDevice("276455B8648A0B8DE075AE52EE2F5B60")
            .addTestDevice("3476D7E138FA905DCB30FF2DBA012465")
            .addTestDevice("60b6c2a8a9243098c8429c823062bcd3")
            .addTestDevice("6BE58F12406B2C9963A0F5418F3BA86B")
            .tagForChildDirectedTreatment(isDirectedForKids)
            .build();
        mAdView.loadAd(adRequest);
    }
}
