// Stand-in for the Play Billing library's proxy activity (members renamed as the code calls them): H is the receiver of its result.
package com.android.billingclient.api;

public class ProxyBillingActivityV2 extends android.app.Activity {
    public android.os.ResultReceiver H;
}
