/*
 * Relays each broadcast it receives to an optional listener and ignores the intent's contents.
 * With a null listener, onReceive does nothing. ACTION holds the purchases-updated action string
 * to register the receiver under.
 */
package core2.maz.com.core2.features.purchases.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GoogleBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";
    private final IabBroadcastListener mListener;

    public GoogleBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) mListener.receivedBroadcast();
    }

    /**
     * Listener that is notified when a purchases-updated broadcast is received.
     */
    public interface IabBroadcastListener {
        public void receivedBroadcast();
    }
}
