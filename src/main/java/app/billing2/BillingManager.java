package app.billing2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import c.a.a.a.j;
import c.a.a.a.k;
import c.a.a.a.l;

import com.android.billingclient.api.ProxyBillingActivity;

import corps.ran.com.andysbazz.services.EvePlayer;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager implements j {

    public static final String TAG = "BillingManager";

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(int result, String token);

        void onPurchasesUpdated(int responseCode, List<c.a.a.a.i> purchases);
    }

    public boolean isServiceConnected = false;
    public BillingUpdatesListener billingUpdatesListener;
    public Activity activity;
    public c.a.a.a.b_2 billingClient;
    public c.a.a.a.i purchase;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        this.activity = activity;
        this.billingUpdatesListener = updatesListener;
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.billingClient = new c.a.a.a.c_2(activity, this);
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                billingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    private void onQueryPurchasesFinished(c.a.a.a.i.a_2 result) {
        if(billingClient == null || result.b != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result.b
                    + ") was bad \u2013 quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");
        onPurchasesUpdated(0, result.a);
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        c.a.a.a.f_2 stateListener = new c.a.a.a.f_2() {
            public void onBillingSetupFinished(int errorCode) {
                if(errorCode == 0) {
                    isServiceConnected = true;
                    if(executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        };
        c.a.a.a.c_2 client = (c.a.a.a.c_2) this.billingClient;
        if (client.b()) {
            c.a.a.b.a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
            stateListener.onBillingSetupFinished(0);
            return;
        }
        int clientState = client.a;
        if (clientState == 1) {
            c.a.a.b.a_2.c("BillingClient", "Client is already in the process of connecting to billing service.");
            stateListener.onBillingSetupFinished(5);
            return;
        }
        if (clientState == 3) {
            c.a.a.b.a_2.c("BillingClient",
                    "Client was already closed and can't be reused. Please create another instance.");
            stateListener.onBillingSetupFinished(5);
            return;
        }
        client.a = 1;

        // Register the purchases-updated receiver once
        c.a.a.a.a_2 broadcastManager = client.d;
        c.a.a.a.a_2.b_2 broadcastReceiver = broadcastManager.b;
        Context receiverContext = broadcastManager.a;
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        if (!broadcastReceiver.b) {
            receiverContext.registerReceiver(c.a.a.a.a_2.a(broadcastManager), filter);
            broadcastReceiver.b = true;
        }

        c.a.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");
        client.g = client.new e_2(stateListener, null);
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            ResolveInfo resolveInfo = services.get(0);
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            if (serviceInfo != null) {
                String packageName = serviceInfo.packageName;
                String className = resolveInfo.serviceInfo.name;
                if ("com.android.vending".equals(packageName) && className != null) {
                    ComponentName component = new ComponentName(packageName, className);
                    Intent explicitIntent = new Intent(serviceIntent);
                    explicitIntent.setComponent(component);
                    explicitIntent.putExtra("libraryVersion", "1.2");
                    if (client.e.bindService(explicitIntent, client.g, 1)) {
                        c.a.a.b.a_2.b("BillingClient", "Service was bonded successfully.");
                        return;
                    }
                    c.a.a.b.a_2.c("BillingClient", "Connection to Billing service is blocked.");
                } else {
                    c.a.a.b.a_2.c("BillingClient", "The device doesn't have valid Play Store.");
                }
            }
        }
        client.a = 0;
        c.a.a.b.a_2.b("BillingClient", "Billing service unavailable on device.");
        stateListener.onBillingSetupFinished(3);
    }

    public void consumeAsync(final String purchaseToken) {
        final c.a.a.a.h onConsumeListener = new c.a.a.a.h() {
            public void onConsumeResponse(final int responseCode, final String purchaseToken) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        billingUpdatesListener.onConsumeFinished(responseCode, purchaseToken);
                    }
                };
                executeServiceRequest(runnable);
            }
        };
        this.executeServiceRequest(new Runnable() {
            public void run() {
                c.a.a.a.c_2 client = (c.a.a.a.c_2) BillingManager.this.billingClient;
                if (!client.b()) {
                    onConsumeListener.onConsumeResponse(-1, null);
                } else if (TextUtils.isEmpty(purchaseToken)) {
                    c.a.a.b.a_2.c("BillingClient",
                            "Please provide a valid purchase token got from queryPurchases result.");
                    onConsumeListener.onConsumeResponse(5, purchaseToken);
                } else {
                    client.a(new c.a.a.a.e_2(client, purchaseToken, onConsumeListener));
                }
            }
        });
    }

    public void consumePurchase(c.a.a.a.i itemInfo) {
        this.consumeAsync(itemInfo.a());
    }

    public void destroy() {
        this.billingClient.a();
    }

    public c.a.a.a.i getCurrentPurchase() {
        return purchase;
    }

    public void initiatePurchase(final String skuId,  final ArrayList<String> oldSkus, final String billingType) {
        this.executeServiceRequest(new Runnable() {
            public void run() {
                String oldSku = oldSkus != null && oldSkus.size() > 0?  oldSkus.get(0):null;
                c.a.a.a.g_2 params = new c.a.a.a.g_2();
                params.a = skuId;
                params.b = billingType;
                params.c = null;
                params.d = oldSku;
                params.e = null;
                params.f = false;
                params.g = 0;
                c.a.a.a.c_2 client = (c.a.a.a.c_2) BillingManager.this.billingClient;
                if (!client.b()) {
                    client.a(-1);
                    return;
                }
                k skuDetails = params.c;
                String skuType = skuDetails != null ? skuDetails.b.optString("type") : params.b;
                String sku = skuDetails != null ? skuDetails.b.optString("productId") : params.a;
                boolean hasRewardToken = skuDetails != null && skuDetails.b.has("rewardToken");
                if (sku == null) {
                    c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                    client.a(5);
                    return;
                }
                if (skuType == null) {
                    c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                    client.a(5);
                    return;
                }
                if (skuType.equals("subs") && !client.h) {
                    c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                    client.a(-2);
                    return;
                }
                boolean isSubscriptionUpdate = params.d != null;
                if (isSubscriptionUpdate && !client.i) {
                    c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                    client.a(-2);
                    return;
                }
                boolean hasExtraParams = params.f || params.e != null || params.g != 0;
                if (hasExtraParams && !client.j) {
                    c.a.a.b.a_2.c("BillingClient",
                            "Current client doesn't support extra params for buy intent.");
                    client.a(-2);
                    return;
                }
                if (hasRewardToken && !client.j) {
                    c.a.a.b.a_2.c("BillingClient",
                            "Current client doesn't support extra params for buy intent.");
                    client.a(-2);
                    return;
                }
                try {
                    c.a.a.b.a_2.b("BillingClient",
                            "Constructing buy intent for " + sku + ", item type: " + skuType);
                    Bundle buyIntentBundle;
                    if (client.j) {
                        Bundle extraParams = client.a(params);
                        extraParams.putString("libraryVersion", "1.2");
                        if (hasRewardToken) {
                            extraParams.putString("rewardToken", skuDetails.b.optString("rewardToken"));
                            int childDirected = client.b;
                            if (childDirected == 1 || childDirected == 2) {
                                extraParams.putInt("childDirected", client.b);
                            }
                        }
                        int apiVersion = params.a() ? 7 : 6;
                        buyIntentBundle = client.f.a(apiVersion, client.e.getPackageName(), sku, skuType, null, extraParams);
                    } else if (isSubscriptionUpdate) {
                        buyIntentBundle = client.f.a(5, client.e.getPackageName(), Arrays.asList(new String[]{params.d}), sku,
                                "subs", null);
                    } else {
                        buyIntentBundle = client.f.a(3, client.e.getPackageName(), sku, skuType, (String) null);
                    }
                    int responseCode = c.a.a.b.a_2.a(buyIntentBundle, "BillingClient");
                    if (responseCode != 0) {
                        c.a.a.b.a_2.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                        client.a(responseCode);
                    } else {
                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                        intent.putExtra("result_receiver", client.m);
                        intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                        activity.startActivity(intent);
                    }
                } catch (RemoteException e) {
                    c.a.a.b.a_2.c("BillingClient",
                            "RemoteException while launching launching replace subscriptions flow: ; for sku: "
                            + sku + "; try to reconnect");
                    client.a(-1);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<c.a.a.a.i> purchases) {
        if (responseCode == 0) {
            EvePlayer.tinyDB.putBoolean("PREMIUMORNOT", true);
        }
        if(responseCode == 7) {
            EvePlayer.tinyDB.putBoolean("PREMIUMORNOT", true);
        }

        billingUpdatesListener.onPurchasesUpdated(responseCode, purchases);
    }

    public void queryPurchases() {
        final Runnable queryToExecute = new Runnable() {
            public void run() {

                c.a.a.a.i.a_2 purchasesResult = BillingManager.this.billingClient.a("inapp");
                int responseCode = purchasesResult.b;
                if(BillingManager.this.areSubscriptionsSupported()) {
                    c.a.a.a.i.a_2 subscriptionResult = BillingManager.this.billingClient.a("subs");
                    if(subscriptionResult.b == 0) {
                        purchasesResult.a.addAll(subscriptionResult.a);
                    }
                }


                BillingManager.this.onQueryPurchasesFinished(purchasesResult);
            }
        };
        this.executeServiceRequest(queryToExecute);
    }

    public void querySkuDetailsAsync(final List<String> skuList,  final l skuListener) {

        final Runnable queryRequest = new Runnable() {
            public void run() {
                c.a.a.a.c_2 client = (c.a.a.a.c_2) BillingManager.this.billingClient;
                ArrayList<String> skus = new ArrayList<>(skuList);
                l responseListener = new l() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<k> skuDetailsList) {
                        skuListener.onSkuDetailsResponse(responseCode, skuDetailsList);
                    }
                };
                if (!client.b()) {
                    responseListener.onSkuDetailsResponse(-1, null);
                } else if (TextUtils.isEmpty("inapp")) {
                    c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    responseListener.onSkuDetailsResponse(5, null);
                } else {
                    client.a(new c.a.a.a.d_2(client, "inapp", skus, responseListener));
                }
            }
        };
        this.executeServiceRequest(queryRequest);
    }

    public void setCurrentPurchase(c.a.a.a.i purchase) {
        this.purchase = purchase;
    }

    public boolean areSubscriptionsSupported() {
        c.a.a.a.c_2 client = (c.a.a.a.c_2) this.billingClient;
        int responseCode = -1;
        if (client.b()) {
            // Map the feature name to its index among the known features
            int feature = -1;
            switch ("subscriptions".hashCode()) {
                case 1987365622:
                    feature = 0;
                    break;
                default:
                    break;
            }
            if (feature == 0) {
                responseCode = client.h ? 0 : -2;
            } else if (feature == 1) {
                responseCode = client.i ? 0 : -2;
            } else if (feature == 2) {
                responseCode = client.b("inapp");
            } else if (feature == 3) {
                responseCode = client.b("subs");
            } else if (feature == 4) {
                responseCode = client.k ? 0 : -2;
            } else {
                c.a.a.b.a_2.c("BillingClient", "Unsupported feature: " + "subscriptions");
                responseCode = 5;
            }
        }
        if(responseCode != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }

        return responseCode == 0;

    }

    public static class Security {

        public static final String TAG = "IABUtil/Security";
        public static final String KEY_FACTORY_ALGORITHM = "RSA";
        public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

        public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
            try {
                byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
                return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                String msg = "Invalid key specification: " + e;
                c.a.a.b.a_2.c(TAG, msg);
                throw new IOException(msg);
            }
        }

        /**
         * Checks that the signed data was signed with the given signature, using the given
         * base64-encoded public key. Returns false if any of the inputs is empty.
         * @param base64PublicKey the base64-encoded public key to use for verifying.
         * @param signedData the signed JSON string (signed, not encrypted)
         * @param signature the signature for the data, signed with the private key
         */
        public static boolean isPurchaseValid(String base64PublicKey, String signedData, String signature) throws IOException {
            // Get the current PublicKey from the base64 strings,
            // then verify signature of purchase using the PublicKey.
            if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
                    TextUtils.isEmpty(signature)) {
                c.a.a.b.a_2.c(TAG, "Purchase verification failed: missing data.");
                return false;
            }
            return verify(generatePublicKey(base64PublicKey), signedData, signature);
        }

        /**
         * Verifies that the signature matches the computed signature on the data.
         * Returns true if it matches; false if the signature cannot be decoded, does not match,
         * or the key is invalid.
         */
        public static boolean verify(PublicKey publicKey, String signedData, String signature) {
            byte[] signatureBytes;
            try {
                signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                c.a.a.b.a_2.c(TAG, "Base64 decoding failed.");
                return false;
            }
            String signatureAlgorithm = SIGNATURE_ALGORITHM;
            Signature sig;
            try {
                sig = Signature.getInstance(signatureAlgorithm);
                sig.initVerify(publicKey);
                sig.update(signedData.getBytes());
                if (!sig.verify(signatureBytes)) {
                    c.a.a.b.a_2.c(TAG, "Signature verification failed.");
                    return false;
                }
                return true;
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidKeyException e) {
                c.a.a.b.a_2.c(TAG, "Invalid key specification.");
            } catch (SignatureException e) {
                c.a.a.b.a_2.c(TAG, "Signature exception.");
            }
            return false;
        }
    }
}
