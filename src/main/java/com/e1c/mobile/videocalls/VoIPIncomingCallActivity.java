/*
 * The screen shown for an incoming call. It displays the app label and the caller name from the
 * launching intent. Its two buttons, wired through ClickHandler, either broadcast a decline action
 * or start the app with an answer action for the connection id in EXTRA_ID. Only the newest
 * instance is kept in sSharedInstance, and creating another finishes the previous one.
 */
package com.e1c.mobile.videocalls;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.e1c.mobile.Utils;

import ua.com.tracktor.qtee.R;

public class VoIPIncomingCallActivity extends Activity {
    private static VoIPIncomingCallActivity sSharedInstance;

    private void declineCall(View view /* clicked button */)
    {
        VoIPService voip = VoIPService.getSharedInstance();
        if (voip != null) {
            // With no shared VoIPService the click does nothing and the screen stays open. Decline
            // removes the whole task from recents, while answer finishes only this activity.
            sendBroadcast(voip.createActionIntent(CallAction.eDeclineCall, getIntent().getStringExtra(VoIPService.EXTRA_ID)));
            finishAndRemoveTask();
        }
    }

    public static void declineFromClick(VoIPIncomingCallActivity activity, View view) {
        activity.declineCall(view);
    }

    private void answerCall(View view /* clicked button */)
    {
        VoIPService voip = VoIPService.getSharedInstance();
        if (voip != null) {
            startActivity(voip.createAppActionIntent(CallAction.eAnswerCall, getIntent().getStringExtra(VoIPService.EXTRA_ID)));
            finish();
        }
    }

    public static void answerFromClick(VoIPIncomingCallActivity activity, View view) {
        activity.answerCall(view);
    }

    public static VoIPIncomingCallActivity getSharedInstance()
    {
        return sSharedInstance;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.voip_inc_call_layout);

        TextView appName = findViewById(R.id.app_name);
        ApplicationInfo applicationInfo = getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the manifest label is a literal string, so the plain
        // nonLocalizedLabel is used instead of a resource lookup.
        String appNameString = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getString(stringId);
        appName.setText(appNameString);

        // Finishes any older screen before this one becomes the shared instance.
        if (sSharedInstance != null) {
            sSharedInstance.finish();
        }
        sSharedInstance = this;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // a replaced instance is destroyed after its successor was created
        if (sSharedInstance == this) {
            sSharedInstance = null;
        }
    }

    @Override
    public void onStart()
    {
        Utils.trace("VoipIncomingCallActivity onStart");
        super.onStart();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "userName" gives an empty caller name. With no extras at all, the text
            // view keeps its layout text.
            String userNameString = extras.getString("userName", "");
            TextView userName = findViewById(R.id.caller_name);
            userName.setText(userNameString);
            Utils.debugLog("->", userNameString);
        }

        ImageButton customButton = findViewById(R.id.call_decline_btn);
        // The listeners are set again on each onStart, and each new handler replaces the old one.
        customButton.setOnClickListener(new ClickHandler(0/*decline*/, this));
        customButton = findViewById(R.id.call_accept_btn);
        customButton.setOnClickListener(new ClickHandler(1/*answer*/,  this));

    }

}
