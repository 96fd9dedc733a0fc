package com.android.billingclient.api;

/**
 * Stand-in for Play Billing: told when the connection to the store is made or lost.
 */
public interface BillingClientStateListener
{
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
