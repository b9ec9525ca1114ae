/*
 * Broadcast receiver that turns the purchases-updated broadcast into one call on a single
 * listener, ignoring the intent's contents.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    public final PurchaseListener mListener;

    public PurchaseReceiver(PurchaseListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed, and broadcasts then arrive and are dropped silently.
        if (mListener != null){
            mListener.receivedBroadcast();
        }
    }

    public interface PurchaseListener {
        void receivedBroadcast();
    }
}
