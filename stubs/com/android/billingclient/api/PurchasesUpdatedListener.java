package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play billing library (see BillingClient), which can't be had here; always answers unpaid. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
