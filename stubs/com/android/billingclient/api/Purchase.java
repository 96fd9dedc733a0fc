package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing: an owned purchase of one SKU, and the store's answer to a purchases query.
 */
public class Purchase
{
    private final String sku;

    /**
     * Takes the bare SKU; Play Billing builds a Purchase from purchase JSON and a signature.
     */
    public Purchase(String sku)
    {
        this.sku = sku;
    }

    public String getSku()
    {
        return sku;
    }

    public static class PurchasesResult
    {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList)
        {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode()
        {
            return responseCode;
        }

        public List<Purchase> getPurchasesList()
        {
            return purchasesList;
        }
    }
}
