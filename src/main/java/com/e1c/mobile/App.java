package com.e1c.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.e1c.mobile.videocalls.VideoCalls;

/**
 * The app's main activity and its start. It loads the native runtime, which then drives the app through its
 * Java entry points, and keeps itself in sActivity for the classes that need the running activity.
 */
public class App extends Activity {
    public static Activity sActivity;

    static {
        System.loadLibrary("nativehost");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        VideoCalls.processAnswerIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VideoCalls.processAnswerIntent(intent);
    }
}
