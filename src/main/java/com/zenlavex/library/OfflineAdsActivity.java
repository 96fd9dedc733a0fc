/*
 * Runs the shared interstitial countdown and shows the offline interstitial. initTimer seeds the
 * frequency and countdown, then posts timerTick on the main looper. Each second the tick takes a
 * remote frequency if one is active, lowers nextAdTimer toward zero and reposts itself. The
 * activity fills the screen with the DRAWABLE extra and a top-end Close button. Tapping the
 * picture opens the store page of the PACKAGE extra. onDestroy restarts the countdown from the
 * frequency.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Offline interstitial: shows the drawable of the "DRAWABLE" extra full screen, and a tap on it opens the store
 * page of the "PACKAGE" extra. It also keeps the frequency timer that gates every interstitial.
 */
public class OfflineAdsActivity extends Activity
{
    /**
     * Seconds until the next interstitial may show; counted down once a second.
     */
    public static int nextAdTimer;
    /**
     * The value nextAdTimer restarts from after an ad closes. initTimer sets it, and timerTick
     * replaces it with the remote value once one is active.
     */
    public static int preferedAdsFrequency;

    /**
     * Static, so the countdown keeps running across activities until initTimer replaces it.
     */
    private static Handler timerHandler;
    private static Runnable timerTick = new Runnable()
    {
        public void run()
        {
            // Once remote config is active, the frequency follows it.
            if (FirebaseWrapper.isRemoteConfigUpdated())
            {
                // The current frequency is the default, so a missing key keeps it; a remote 42
                // becomes 42. The int cast truncates values beyond int range.
                preferedAdsFrequency = (int) FirebaseWrapper.getConfigLong(FirebaseWrapper.CONFIG_INTERSTITIAL_ADS_FREQUENCY, preferedAdsFrequency);
            }

            // Stops at zero and never goes negative, so zero means an interstitial may show.
            if (nextAdTimer > 0)
            {
                nextAdTimer--;
            }
            // Reposts itself every 1000 ms. Only removeCallbacks in a later initTimer stops the
            // chain.
            timerHandler.postDelayed(this, 1000);
        }
    };

    public static void initTimer(Activity activity, int seconds)
    {
        preferedAdsFrequency = seconds;
        nextAdTimer = seconds;

        // A second init (a recreated activity) replaces the running countdown instead of adding one.
        if (timerHandler != null)
        {
            timerHandler.removeCallbacks(timerTick);
        }
        // Bound to the main looper, so ticks run on the UI thread.
        timerHandler = new Handler(activity.getMainLooper());
        timerHandler.postDelayed(timerTick, 1000);
    }

    /**
     * Package-private; the banner wrapper and this activity both call it. A null packageName makes
     * the link end in "id=null".
     */
    static void openStore(Context context, String packageName)
    {
        // The store app opens this link where it is installed, a browser elsewhere.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // May be null when the extra is absent; see openStore.
        final String packageName = getIntent().getStringExtra("PACKAGE");
        FrameLayout layout = new FrameLayout(this);

        ImageView picture = new ImageView(this);
        // Falls back to 0 when DRAWABLE is missing.
        picture.setImageResource(getIntent().getIntExtra("DRAWABLE", 0));
        picture.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                openStore(OfflineAdsActivity.this, packageName);
            }
        });
        // The picture fills the screen, so any tap outside the button opens the store.
        layout.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                finish();
            }
        });
        // Added after the picture, so it is drawn over it in the top-end corner.
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(layout);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closing the offline interstitial restarts the frequency timer, as closing a network one does.
        nextAdTimer = preferedAdsFrequency;
    }
}
