/*
 * Puts one banner slot over the activity's content and fills it from two sources. init stacks a
 * stretched offline image and a hidden AdView in a FrameLayout, sized to the chosen AdSize and
 * placed by the caller's gravity. It then requests an ad. The AdListener swaps visibility once a
 * network ad loads. Every call adds a new holder to the content and overwrites the two static
 * fields, so they always point at the latest banner.
 */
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
    /**
     * Holds the slot built by the latest init. Its visibility is set once from isHidden and never
     * changed here.
     */
    private static FrameLayout bannerHolder;
    private static AdView mAdView;

    public static void init(final Activity activity, int screenType, String adUnitId, int offlineBanner, final String packageName, int gravity, boolean isDirectedForKids, boolean isHidden)
    {
        // Phones get a 50-high banner and other screens a 90-high leaderboard, as the offline banners are.
        AdSize adSize = activity.getString(screenType).equals("phone") ? AdSize.BANNER : AdSize.LEADERBOARD;

        bannerHolder = new FrameLayout(activity);
        // isHidden hides the whole slot, offline image included, but the ad request below is still
        // sent.
        bannerHolder.setVisibility(isHidden ? View.GONE : View.VISIBLE);

        final ImageView offlineBannerView = new ImageView(activity);
        offlineBannerView.setImageResource(offlineBanner);
        // FIT_XY stretches the drawable to fill the slot without keeping its aspect ratio.
        offlineBannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        offlineBannerView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                OfflineAdsActivity.openStore(activity, packageName);
            }
        });
        // Both children fill the holder. Which one is seen depends only on their visibility, not
        // on the order they were added.
        bannerHolder.addView(offlineBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mAdView = new AdView(activity);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(adUnitId);
        // Starts GONE, so the offline image is what shows until onAdLoaded.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener()
        {
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // Only a successful load swaps the views. onAdFailedToLoad is not overridden, so
                // after a failure the offline banner stays.
                offlineBannerView.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        bannerHolder.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The height is the ad size in dp times screen density, e.g. 50 dp at density 2 gives 100
        // px. The width fills the parent, and gravity (80 is Gravity.BOTTOM) picks the edge.
        activity.addContentView(bannerHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(activity), gravity));

        // The ad is requested last, after both views are attached, so the listener can find them
        // when the ad arrives.
        mAdView.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(isDirectedForKids).build());
    }
}
