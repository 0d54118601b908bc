// Stand-in for the Play Billing library's extended client; the same store as CallState.
package billing;

import android.content.Context;

import com.e1c.mobile.inappbilling.google.InAppPurchaseManagerImpl;

import playservices.ScreenServiceConnectionImpl;

public class ExtendedBillingClient extends CallState {
    public ExtendedBillingClient(ScreenServiceConnectionImpl pending, Context context, InAppPurchaseManagerImpl listener,
            VideoCallsCompat builder) {
        super(pending, context, listener, builder);
    }

    public ExtendedBillingClient(ScreenServiceConnectionImpl pending, Context context, VideoCallsCompat builder) {
        super(pending, context, builder);
    }
}
