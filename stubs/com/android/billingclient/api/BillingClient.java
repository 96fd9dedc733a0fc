package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing: there is no store here. Connecting succeeds, and the store answers unpaid: no
 * purchase is owned unless a test's own call adds one to ownedPurchases.
 */
public class BillingClient
{
    public static final List<Purchase> ownedPurchases = new ArrayList<Purchase>();

    private boolean connected;

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener)
    {
        connected = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public void endConnection()
    {
        connected = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        if (!connected)
        {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<Purchase>(ownedPurchases));
    }

    public static class Builder
    {
        public Builder setListener(PurchasesUpdatedListener listener)
        {
            // The listener is dropped in this stub, so onPurchasesUpdated never fires; Play
            // Billing calls it when purchases change.
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient();
        }
    }

    public interface BillingResponse
    {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
    }

    public interface SkuType
    {
        String INAPP = "inapp";
    }
}
