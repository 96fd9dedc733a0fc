/*
 * Hosts the Cocos2d-x game and wires it to ads, in-app billing and Firebase messaging. onCreate
 * keeps the screen on, initializes the wrapper, Firebase, billing and the offline and AdMob ads,
 * then registers a receiver that refreshes the billing inventory on purchase-update broadcasts.
 * shouldRequestPermission decides whether to ask for fine location, and showPrivacyPolicy shows a
 * blocking dialog whose Next button calls requestPermission. The nested messaging service turns
 * incoming notifications into local ones that open the launcher activity.
 */
package com.zenlavex.cerimalinkundang;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zenlavex.library.AdMobBannerWrapper;
import com.zenlavex.library.AndroidInterstitialAdsWrapper;
import com.zenlavex.library.FirebaseWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set to this in onCreate; showPrivacyPolicy and shouldRequestPermission return early while it
     * is null, and it is the dialog's context.
     */
    AppActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Keeps the display from sleeping while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registers the app name from resources, a version string, the package name and a
        // publisher name with the wrapper.
        CreativeWrapper.initWrapper(this, getResources().getString(R.string.app_name), "5.1.0", getPackageName(), "Example+Publisher");
        FirebaseWrapper.init(this);
        IAP.init(this);

        // Offline Ads
        int idres = getResources().getString(R.string.screen_type).equals("phone") ? R.drawable.banner50 : R.drawable.banner90;
        // idres, chosen just above, is banner50 when the screen_type resource is "phone" and
        // banner90 otherwise; it is handed to the banner wrapper below.
        OfflineAdsActivity.initTimer(this,180);

        // AdMob Ads
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        AndroidInterstitialAdsWrapper.init(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", R.drawable.android_free_download595,  "com.zenlavex.marbelfarm", true);
        // The banner gets the screen_type resource id, the drawable chosen above and the same
        // package name as the interstitial, and is anchored to the bottom of the screen.
        AdMobBannerWrapper.init(this,R.string.screen_type,"YOUR_ADMOB_BANNER_UNIT_ID", idres, "com.zenlavex.marbelfarm", Gravity.BOTTOM,true, false);
        // IAP Listener
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

        // Register Broadcast
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Shows the permission notice; callable from outside the UI thread because all dialog work is
     * posted to it.
     */
    public void showPrivacyPolicy()
    {
        if(activity == null)return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wrapper stays paused while the dialog is up and is resumed only by the Next
                // button.
                CreativeWrapper.onAppPaused();

                String modalTitle;
                String modalMessage;
                String buttonRead;
                String buttonNext;

                // Indonesian text is used only when the default locale's display country name
                // equals "Indonesia"; any other country gets English.
                if (Locale.getDefault().getDisplayCountry().equals("Indonesia")) {
                    modalTitle = "Memerlukan sejumlah izin";
                    modalMessage = getResources().getString(R.string.app_name) + " memerlukan akses ke izin agar berfungsi dengan baik. Kami menangani privasi dengan sangat serius. Untuk mempelajari lebih lanjut tentang cara kami menangani hal ini, baca kebijakan privasi kami : https://www.publisher.example/privacypolicies.html";
                    buttonNext = "Berikutnya";
                    buttonRead = "Baca Kebijakan Privasi";
                } else {
                    modalTitle = "Requires a number of permissions";
                    modalMessage = getResources().getString(R.string.app_name) + " requires access to permissions to function properly. We take privacy very seriously. To learn more about how we handle this, please read our privacy policy : https://www.publisher.example/privacypolicies.html";
                    buttonNext = "Next";
                    buttonRead = "Read Privacy Policy";
                }

                // Both buttons get null listeners here so the real ones can be attached in onShow,
                // where a click no longer dismisses automatically; not cancelable, so back or an
                // outside touch cannot close it.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(modalMessage)
                        .setTitle(modalTitle)
                        .setPositiveButton(buttonRead, null)
                        .setNegativeButton(buttonNext, null)
                        .setCancelable(false)
                        .create();

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialogInterface) {
                        final AlertDialog dialog = (AlertDialog) dialogInterface;

                        // Read opens the policy page with ACTION_VIEW and leaves the dialog open,
                        // so the user returns to it.
                        Button btnPostive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnPostive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/privacypolicies.html"));
                                startActivity(intent);
                            }
                        });

                        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        btnNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Resumes the wrapper, asks for the permission, then dismisses;
                                // this is the only way the dialog closes.
                                CreativeWrapper.onAppResumed();


                                requestPermission();
                                dialogInterface.dismiss();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Returns true on the very first call and records that it happened; later calls return true
     * only on Android 6.0+ while fine location is denied. Example: first launch gives true, and a
     * later call on API 23 with the permission granted gives false.
     */
    public boolean shouldRequestPermission()
    {
        if(activity == null)return false;

        SharedPreferences preferences = getSharedPreferences("PermissionPrefs", MODE_PRIVATE);

        // A missing "ft" key reads as true, so only the first call takes this branch.
        if (preferences.getBoolean("ft", true))
        {
            preferences.edit().putBoolean("ft", false).apply();
        }
        else
        {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED;
        }

        return true;
    }

    public void requestPermission(){
        // Below Android 6.0 location is granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 189 is the request code that identifies this request in the permission result.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 189);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Ends the billing client connection opened through IAP.init after the base teardown.
        super.onDestroy();
        // IAP close
        IAP.mBillingClient.endConnection();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /////////////////////// IAP BROADCAST ///////////////////////
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's contents are ignored; every matching broadcast triggers a full
            // inventory refresh.
            IAP.refreshInventory();
        }
    };
    /////////////////////// IAP BROADCAST ///////////////////////

    public static class FirebaseNotificationReceiver extends FirebaseMessagingService {
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            // Data-only messages, without a notification part, are dropped here.
            if (remoteMessage.getNotification() != null) {
                Map<String,String> extraPayload = remoteMessage.getData();

                if(extraPayload != null) {
                    // Every data key and value is passed to the wrapper before the notification is
                    // created.
                    for(String key : extraPayload.keySet())
                    {
                        String extra = extraPayload.get(key);
                        CreativeWrapper.addNotificationExtra(key,extra);
                    }
                }

                String packageName = getPackageName();
                // The launch intent's class name lets the notification open the app's launcher
                // activity.
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                String className = intent.getComponent().getClassName();

                // The icon is passed by resource name, and the title and body come from the
                // message's notification part.
                CreativeWrapper.createNotification(this,className,"ic_launcher",remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            }
        }
    }
}
