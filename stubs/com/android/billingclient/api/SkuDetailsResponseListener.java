package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play billing library (see BillingClient), which can't be had here; always answers unpaid. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
