/*
 * Robolectric tests driving AppActivity together with the library wrappers through their static
 * state. Billing answers come from BillingClient.ownedPurchases, and remote config values come
 * from a properties file named by a system property. Statics such as the ad timer, the inventory,
 * the default Locale and FirebaseWrapper's fetch status outlive a test, so tests that depend on
 * them reset them first. Small helpers start the activity, open the privacy dialog, deliver a
 * push, call private log helpers and simulate a fresh process.
 */
package com.zenlavex.cerimalinkundang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zenlavex.library.AdMobTriggeredAdsWrapper;
import com.zenlavex.library.AndroidInterstitialAdsWrapper;
import com.zenlavex.library.FirebaseWrapper;
import com.zenlavex.library.IAP;
import com.zenlavex.library.OfflineAdsActivity;
import com.zenlavex.wrapper.CreativeWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Tests only check endsWith, so this matches the store link openStore builds for
     * com.zenlavex.marbelfarm.
     */
    private static final String STORE_PAGE = "id=com.zenlavex.marbelfarm";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs the whole launch sequence (create, start, resume, visible), so this is a fully
     * started activity.
     */
    private static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static ViewGroup lastContentView(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // addContentView appends to the content view, so the last child is the most recently added
        // overlay, the banner slot.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static int resId(View imageView) {
        // Reads, through the Robolectric shadow, which resource the ImageView's drawable was
        // loaded from.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void appStartSetsEverythingGoing() {
        AppActivity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The first tick is 1000 ms away and the test clock has not moved, so the countdown still
        // shows its starting value.
        assertEquals(180, OfflineAdsActivity.nextAdTimer);
        assertTrue(AndroidInterstitialAdsWrapper.isInterstitialReady());
        // OK proves the billing connection is open; after endConnection the same query gives
        // SERVICE_DISCONNECTED, as tested below.
        assertEquals(BillingClient.BillingResponse.OK, IAP.mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getResponseCode());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction("com.android.vending.billing.PURCHASES_UPDATED")));
    }

    private static AlertDialog privacyDialog(AppActivity activity, Locale locale) {
        // Changes the JVM default for every later test too, so each dialog test sets the locale it
        // needs.
        Locale.setDefault(locale);
        activity.showPrivacyPolicy();
        // Runs anything posted to the main looper so the dialog exists before it is fetched.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void privacyDialogPausesReadKeepsItOpenNextResumesAsksAndCloses() {
        AppActivity activity = start();
        AlertDialog dialog = privacyDialog(activity, Locale.US);
        // Not cancelable, so back or an outside touch cannot dismiss it; only its buttons can.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(CreativeWrapper.isAppPaused);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the policy page but leaves the dialog up, as the next line
        // checks.
        assertEquals("https://www.publisher.example/privacypolicies.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());

        assertEquals("Next", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(CreativeWrapper.isAppPaused);
        // "Next" resumes the app, asks for permission with request code 189 and closes the dialog.
        assertEquals(189, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyDialogIsIndonesianWhereTheCountryIsIndonesia() {
        // Only the default locale changes here; the title and button text follow it.
        AlertDialog dialog = privacyDialog(start(), new Locale("in", "ID"));
        assertEquals("Memerlukan sejumlah izin", shadowOf(dialog).getTitle());
        assertEquals("Berikutnya", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void permissionIsAskedFirstThenOnlyWhileFineLocationIsDenied() {
        // Built but never created: before setup the activity does not ask.
        assertFalse(Robolectric.buildActivity(AppActivity.class).get().shouldRequestPermission());
        AppActivity activity = start();
        assertTrue(activity.shouldRequestPermission());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(activity.shouldRequestPermission());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After the first ask, it asks again only while fine location is denied.
        assertTrue(activity.shouldRequestPermission());

        activity.requestPermission();
        assertEquals(189, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void purchasesUpdatedBroadcastRefreshesInventoryAndDestroyEndsConnection() {
        // The list is static, so it is cleared before the client starts to make the inventory
        // start empty.
        BillingClient.ownedPurchases.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(IAP.inventory.isEmpty());

        BillingClient.ownedPurchases.add(new Purchase("remove_ads"));
        // The update arrives as a broadcast to the receiver registered at start; idling the looper
        // delivers it.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        ShadowLooper.idleMainLooper();
        // Cleared right away so later tests start with nothing owned. The inventory keeps its SKUs
        // because the query returns a copy.
        BillingClient.ownedPurchases.clear();
        assertEquals(List.of("remove_ads"), IAP.inventory);

        // After destroy the query reports SERVICE_DISCONNECTED, so destroying the activity ends
        // the billing connection.
        controller.destroy();
        assertEquals(BillingClient.BillingResponse.SERVICE_DISCONNECTED, IAP.mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getResponseCode());
    }

    private List<Notification> push(Intent message) {
        // Every message also carries data "level"="3". create then startCommand(flags 0, startId
        // 1) delivers it like a real start. The result lists every notification posted so far in
        // this test.
        Robolectric.buildService(AppActivity.FirebaseNotificationReceiver.class, message.putExtra("level", "3")).create().startCommand(0, 1);
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void onlyANotificationMessagePostsOneThatOpensTheLauncherActivityWithTheData() {
        // A message without notification title and body posts nothing.
        assertTrue(push(new Intent()).isEmpty());
        List<Notification> posted = push(new Intent().putExtra("notification.title", "Gift").putExtra("notification.body", "Come back"));
        // One notification after both pushes confirms the first push posted none.
        assertEquals(1, posted.size());
        assertEquals("Gift", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // The push's data travels into the tap intent as extras.
        assertEquals("3", tap.getStringExtra("level"));
    }

    @Test
    public void interstitialWaitsForTheTimerThenShowsTheNetworkAdElseTheOfflineOne() {
        AppActivity activity = start();
        // 60 differs from the start value of 180, so a reset to it is visible.
        OfflineAdsActivity.preferedAdsFrequency = 60;
        AndroidInterstitialAdsWrapper.showInterstitialAds();
        // The countdown is still 180, so nothing shows and the network ad stays loaded.
        assertTrue(AndroidInterstitialAdsWrapper.isInterstitialReady());

        OfflineAdsActivity.nextAdTimer = 0;
        AndroidInterstitialAdsWrapper.showInterstitialAds();
        // At zero the network ad shows without starting an activity and the countdown restarts
        // from 60.
        assertEquals(60, OfflineAdsActivity.nextAdTimer);
        assertNull(shadowOf(activity).getNextStartedActivity());

        OfflineAdsActivity.nextAdTimer = 0;
        // The network ad was just used, so this time the offline activity starts instead.
        AndroidInterstitialAdsWrapper.showInterstitialAds();
        Intent offline = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfflineAdsActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals(R.drawable.android_free_download595, offline.getIntExtra("DRAWABLE", 0));
        assertTrue(STORE_PAGE.endsWith(offline.getStringExtra("PACKAGE")));
        ShadowLooper.idleMainLooper();
        // After idling, a network ad is ready again.
        assertTrue(AndroidInterstitialAdsWrapper.isInterstitialReady());
    }

    @Test
    public void offlineAdShowsItsPictureOpensTheStoreAndClosesIntoTheTimer() {
        Intent intent = new Intent().putExtra("DRAWABLE", R.drawable.android_free_download595).putExtra("PACKAGE", "com.zenlavex.marbelfarm");
        ActivityController<OfflineAdsActivity> controller = Robolectric.buildActivity(OfflineAdsActivity.class, intent).setup();
        // The content's child is the activity's FrameLayout; its child 0 is the picture and child
        // 1 is the Close button, in the order they were added.
        ViewGroup layout = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.android_free_download595, resId(layout.getChildAt(0)));
        layout.getChildAt(0).performClick();
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getDataString().endsWith(STORE_PAGE));

        OfflineAdsActivity.preferedAdsFrequency = 60;
        OfflineAdsActivity.nextAdTimer = 0;
        layout.getChildAt(1).performClick();
        assertTrue(controller.get().isFinishing());
        // finish alone does not run onDestroy here; the lifecycle must be driven to destroy before
        // the countdown is reset.
        controller.pause().stop().destroy();
        assertEquals(60, OfflineAdsActivity.nextAdTimer);
    }

    @Test
    public void triggeredAdIsReadyOnceLoadedAndNotAfterClose() {
        AdMobTriggeredAdsWrapper.init(start(), "unit", true);
        assertFalse(AdMobTriggeredAdsWrapper.isTriggeredAdsReady());
        // The ad becomes ready only once the looper is idled; showing it clears readiness.
        ShadowLooper.idleMainLooper();
        assertTrue(AdMobTriggeredAdsWrapper.isTriggeredAdsReady());
        AdMobTriggeredAdsWrapper.showTriggeredAds();
        assertFalse(AdMobTriggeredAdsWrapper.isTriggeredAdsReady());
    }

    @Test
    public void phoneBannerIsFiftyHighAtTheBottomOfflineUntilTheNetworkOneLoads() {
        // Only create runs, so the banner already exists after onCreate.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().get();
        ViewGroup banner = lastContentView(activity);
        View offline = banner.getChildAt(0);
        // Robolectric's default density is 1, so the 50 dp banner is 50 px.
        assertEquals(50, banner.getLayoutParams().height);
        assertEquals(80, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(R.drawable.banner50, resId(offline));
        assertEquals(View.GONE, banner.getChildAt(1).getVisibility());
        offline.performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(STORE_PAGE));

        // Idling delivers onAdLoaded, which hides the offline image and shows the AdView.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(View.VISIBLE, banner.getChildAt(1).getVisibility());
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenBannerIsNinetyHigh() {
        ViewGroup banner = lastContentView(start());
        assertEquals(90, banner.getLayoutParams().height);
        assertEquals(R.drawable.banner90, resId(banner.getChildAt(0)));
    }

    /** As JNI calls FirebaseWrapper's private log helpers. */
    private static void log(String helper, String... args) throws Exception {
        // Builds a String parameter list as long as the arguments, to pick the helper overload of
        // that arity.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = FirebaseWrapper.class.getDeclaredMethod(helper, types);
        method.setAccessible(true);
        // A null target because the helpers are static.
        method.invoke(null, (Object[]) args);
    }

    @Test
    public void analyticsEventsCarryCategoryAndNameAndParametersGoWithOneEvent() throws Exception {
        start();
        // Clears earlier output so indexes 0 to 4 are exactly the calls below.
        ShadowLog.clear();
        log("logScreen", "menu");
        log("logAction", "tap", "shop");
        log("logGame", "level", "forest");
        FirebaseWrapper.addParameter("score", 5);
        FirebaseWrapper.logEvent("win");
        FirebaseWrapper.logEvent("lose");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertTrue(logs.get(0).msg.matches("menu .*item_category=screen.*"));
        assertTrue(logs.get(1).msg.matches("tap .*item_category=action.*") && logs.get(1).msg.contains("item_name=shop"));
        assertTrue(logs.get(2).msg.matches("level .*item_category=game.*") && logs.get(2).msg.contains("item_name=forest"));
        assertTrue(logs.get(3).msg.matches("win .*score=5.*"));
        // The score parameter goes only with "win", the next event; "lose" is logged without it.
        assertFalse(logs.get(4).msg.contains("score"));
    }

    /** A new process: remote config not fetched yet. */
    private static void newProcess(String values) throws Exception {
        Field status = FirebaseWrapper.class.getDeclaredField("remoteConfigStatus");
        status.setAccessible(true);
        // Resets the private status to 0 so the next init fetches as if in a new process.
        status.setInt(null, 0);
        serve(values);
    }

    /** The remote-config server's values (null: no server). */
    private static void serve(String values) throws Exception {
        // Cleared first, so null really leaves no server rather than an earlier test's file.
        System.clearProperty("remoteconfig.values");
        if (values != null) {
            File file = File.createTempFile("remoteconfig", ".properties");
            // Properties text: one key=value per line, and "empty=" gives an empty value.
            Files.writeString(file.toPath(), values);
            System.setProperty("remoteconfig.values", file.getPath());
        }
    }

    @Test
    public void remoteValuesReplaceTheCallersDefaultOnceFetchedAndActivated() throws Exception {
        AppActivity activity = start();
        newProcess("interstitial_ads_frequency=42\ngreeting=hello\nempty=\nratio=0.5\nsound=true\n");
        FirebaseWrapper.init(activity);
        // Before the looper runs, the fetch has not finished, so the caller's default comes back.
        assertEquals("hi", FirebaseWrapper.getConfigString("greeting", "hi"));

        ShadowLooper.idleMainLooper();
        assertEquals("hello", FirebaseWrapper.getConfigString("greeting", "hi"));
        assertEquals("hi", FirebaseWrapper.getConfigString("empty", "hi"));
        // An empty remote value counts as unset, giving the default for both string and long.
        assertEquals(7, FirebaseWrapper.getConfigLong("empty", 7));
        assertEquals(0.5, FirebaseWrapper.getConfigDouble("ratio", 1), 0);
        assertTrue(FirebaseWrapper.getConfigBoolean("sound", false));
        // Advancing one second runs timerTick, which copies interstitial_ads_frequency into the
        // frequency.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(42, OfflineAdsActivity.preferedAdsFrequency);
    }

    @Test
    public void failedFetchKeepsTheCallersDefaultAndIsNotRetried() throws Exception {
        // No server exists when start runs init, so that fetch fails.
        newProcess(null);
        start();
        serve("greeting=hello\n");
        // A server is now available and a fetch is asked for again, yet config stays not updated.
        FirebaseWrapper.fetchRemoteConfig();
        ShadowLooper.idleMainLooper();
        assertFalse(FirebaseWrapper.isRemoteConfigUpdated());
        assertEquals("hi", FirebaseWrapper.getConfigString("greeting", "hi"));
    }

    @Test
    public void tokenIsThisInstallsMessagingToken() {
        assertFalse(FirebaseWrapper.getToken().isEmpty());
        // The token is non-empty and the same on every call.
        assertEquals(FirebaseWrapper.getToken(), FirebaseWrapper.getToken());
    }
}
