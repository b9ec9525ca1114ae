package com.android.billingclient.api;

/** Stand-in for the Play billing library (see BillingClient), which can't be had here; always answers unpaid. */
public class SkuDetails {
}
