/*
 * Wraps the Play Billing client for one Activity: it connects on construction, then runs each
 * request (querying owned purchases, querying SKU details, launching a purchase flow, consuming a
 * token) through executeServiceRequest, which reconnects first when the isServiceConnected flag is
 * false. Purchase updates from the library and from queryPurchases both go through
 * onPurchasesUpdated, which writes a premium flag into EvePlayer.tinyDB for response codes 0 and 7
 * before passing the result to the caller's BillingUpdatesListener. The nested Security class
 * checks a purchase's signed JSON against a base64 X.509 RSA public key.
 */
package app.billing2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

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
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    public static final String TAG = "BillingManager";

    /**
     * Callbacks a caller supplies. Setup-finished runs once the first connection succeeds, and the
     * other two pass through the library's response code and data unchanged.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(int result, String token);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    /**
     * Set true only when a setup callback reports code 0, and false when the service disconnects;
     * executeServiceRequest reads it to decide whether to reconnect first.
     */
    public boolean isServiceConnected = false;
    public BillingUpdatesListener billingUpdatesListener;
    public Activity activity;
    public BillingClient billingClient;
    public Purchase purchase;

    /**
     * The listener is stored before connecting because the setup runnable calls it. A null
     * activity throws after the fields are assigned but before any client is built.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        this.activity = activity;
        this.billingUpdatesListener = updatesListener;
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                billingUpdatesListener.onBillingClientSetupFinished();
            }
        });
    }

    /**
     * Runs the request at once when connected; otherwise it starts a new connection and runs the
     * request only if that setup reports code 0. A failed setup drops the request without a
     * callback.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(runnable);
        }
    }

    /**
     * Skips the update when the client is null or the query code is not 0. Otherwise it reuses the
     * purchase-update path with code 0, so the premium flag write and listener callback are the
     * same as for a fresh purchase.
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        if(billingClient == null || result.getResponseCode() != 0) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad \u2013 quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");
        onPurchasesUpdated(0, result.getPurchasesList());
    }

    /**
     * Each call builds a new state listener for the client. The runnable is invoked from the
     * library's setup callback, not from this method.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        BillingClientStateListener stateListener = new BillingClientStateListener() {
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
        this.billingClient.startConnection(stateListener);
    }

    /**
     * The consume result is also delivered through executeServiceRequest, so if the service
     * dropped in the meantime, the listener is told only after a successful reconnect.
     */
    public void consumeAsync(final String purchaseToken) {
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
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
                BillingManager.this.billingClient.consumeAsync(purchaseToken, onConsumeListener);
            }
        });
    }

    public void consumePurchase(Purchase itemInfo) {
        this.consumeAsync(itemInfo.getPurchaseToken());
    }

    /**
     * Ends the client connection. isServiceConnected is not reset here, so requests made after
     * destroy still see the old flag value.
     */
    public void destroy() {
        this.billingClient.endConnection();
    }

    public Purchase getCurrentPurchase() {
        return purchase;
    }

    /**
     * Only the first entry of oldSkus is used as the SKU being replaced; a null or empty list
     * launches a plain purchase.
     */
    public void initiatePurchase(final String skuId,  final ArrayList<String> oldSkus, final String billingType) {
        this.executeServiceRequest(new Runnable() {
            public void run() {
                String oldSku = oldSkus != null && oldSkus.size() > 0?  oldSkus.get(0):null;
                BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType)
                        .setOldSku(oldSku).build();
                BillingManager.this.billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    /**
     * In the billing library, 0 is OK and 7 is ITEM_ALREADY_OWNED, so both an immediate success
     * and an already-owned item set PREMIUMORNOT to true; other codes leave the stored flag
     * unchanged.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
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

                // In-app purchases are queried first. Subscription purchases are appended to the
                // same list only when subscriptions are supported and their query returns 0; the
                // in-app result's code is the one checked afterwards.
                Purchase.PurchasesResult purchasesResult = BillingManager.this.billingClient.queryPurchases("inapp");
                int responseCode = purchasesResult.getResponseCode();
                if(BillingManager.this.areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult = BillingManager.this.billingClient.queryPurchases("subs");
                    if(subscriptionResult.getResponseCode() == 0) {
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    }
                }


                BillingManager.this.onQueryPurchasesFinished(purchasesResult);
            }
        };
        this.executeServiceRequest(queryToExecute);
    }

    public void querySkuDetailsAsync(final List<String> skuList,  final SkuDetailsResponseListener skuListener) {

        final Runnable queryRequest = new Runnable() {
            public void run() {
                // The SKU list is copied into a new ArrayList inside the runnable, and the type is
                // always in-app, so subscription SKUs passed here are queried as in-app items.
                ArrayList<String> skus = new ArrayList<>(skuList);
                SkuDetailsResponseListener responseListener = new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        skuListener.onSkuDetailsResponse(responseCode, skuDetailsList);
                    }
                };
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType("inapp").build();
                BillingManager.this.billingClient.querySkuDetailsAsync(params, responseListener);
            }
        };
        this.executeServiceRequest(queryRequest);
    }

    public void setCurrentPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Any non-zero response from the feature check, including an error, counts as not supported.
     */
    public boolean areSubscriptionsSupported() {
        int responseCode = this.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if(responseCode != 0) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }

        return responseCode == 0;

    }

    /**
     * Signature checks for purchase data, using RSA keys and SHA1withRSA signatures through the
     * standard java.security APIs.
     */
    public static class Security {

        public static final String TAG = "IABUtil/Security";
        public static final String KEY_FACTORY_ALGORITHM = "RSA";
        public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

        /**
         * Base64-decodes the key and parses it as an X.509 SubjectPublicKeySpec. A missing RSA
         * provider becomes an unchecked exception, and a malformed key becomes an IOException.
         */
        public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
            try {
                byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
                return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                String msg = "Invalid key specification: " + e;
                Log.w(TAG, msg);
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
                Log.w(TAG, "Purchase verification failed: missing data.");
                return false;
            }
            // Key parsing runs before verification, so a malformed public key surfaces as an
            // IOException from here rather than as a false return.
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
                Log.w(TAG, "Base64 decoding failed.");
                return false;
            }
            String signatureAlgorithm = SIGNATURE_ALGORITHM;
            Signature sig;
            try {
                sig = Signature.getInstance(signatureAlgorithm);
                sig.initVerify(publicKey);
                // getBytes uses the platform default charset, which is UTF-8 on Android, to turn
                // the JSON into the bytes that were signed.
                sig.update(signedData.getBytes());
                if (!sig.verify(signatureBytes)) {
                    Log.w(TAG, "Signature verification failed.");
                    return false;
                }
                return true;
            } catch (NoSuchAlgorithmException e) {
                // A missing SHA1withRSA provider is treated as unrecoverable and rethrown
                // unchecked, whereas key and signature errors fall through to return false.
                throw new RuntimeException(e);
            } catch (InvalidKeyException e) {
                Log.w(TAG, "Invalid key specification.");
            } catch (SignatureException e) {
                Log.w(TAG, "Signature exception.");
            }
            return false;
        }
    }
}
