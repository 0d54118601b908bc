package com.e1c.mobile.oauth2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

// The sign-in's connection to the browser's custom-tabs service: once it is bound, the sign-in page opens in a tab
public class CustomTabsConnection implements ServiceConnection {

    public final LoginProcessingActivity activity;

    public CustomTabsConnection(LoginProcessingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url));
        // The session extra asks the browser for a custom tab instead of a page of its own
        Bundle extras = new Bundle();
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
        if (name != null) {
            intent.setPackage(name.getPackageName());
        }
        activity.startActivity(intent);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
