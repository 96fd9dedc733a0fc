/*
 * Keeps a public list of the SKUs of owned in-app purchases, filled from the billing client. init
 * builds the client, and both its purchases listener and a successful setup call refreshInventory.
 * refreshInventory queries owned INAPP purchases and replaces the list only when the query
 * succeeds. init must run first, since refreshInventory dereferences mBillingClient.
 */
package com.zenlavex.library;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Static wrapper for in-app billing. init connects the billing client; refreshInventory keeps the SKUs of the
 * owned in-app purchases in inventory.
 */
public class IAP
{
    public static BillingClient mBillingClient;
    /**
     * Empty until the first successful query. It is shared and public, so other code reads it
     * directly.
     */
    public static List<String> inventory = new ArrayList<String>();

    public static void init(Activity activity)
    {
        mBillingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
            {
                // Ignores the arguments it is given and re-queries instead, so the list always
                // reflects the full owned set.
                refreshInventory();
            }
        }).build();

        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(int responseCode)
            {
                // If setup fails, the inventory is left as it was and nothing retries.
                if (responseCode == BillingClient.BillingResponse.OK)
                {
                    refreshInventory();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    public static void refreshInventory()
    {
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // On a failed query the old inventory is kept rather than cleared, so a disconnect does
        // not look like lost purchases.
        if (result.getResponseCode() != BillingClient.BillingResponse.OK)
        {
            return;
        }

        inventory.clear();
        for (Purchase purchase : result.getPurchasesList())
        {
            inventory.add(purchase.getSku());
        }
    }
}
