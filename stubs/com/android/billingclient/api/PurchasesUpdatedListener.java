package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing: told when the purchases change.
 */
public interface PurchasesUpdatedListener
{
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
