/*
 * Shows the calls the host reports and carries the user's choices back to the host.
 * startOutgoingCall and reportNewIncomingCall call straight into the running instance, or start
 * the service so that onStartCommand does the same work once onCreate has set sharedInstance. Each
 * call gets a CallConnection in connections, keyed by its connection id, and callId marks the call
 * that the ongoing notification and its End action refer to. Choices arrive as CallAction
 * broadcasts or as an answer intent, and both go to onAction. disconnect drops a call, moves
 * callId to another call in progress, and turns off audio and the foreground state once nothing is
 * left.
 */
package com.e1c.mobile.videocalls;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.DisconnectCause;

import com.e1c.mobile.App;
import com.e1c.mobile.CallConnection;
import com.e1c.mobile.Utils;
import com.e1c.mobile.common.NotificationUtils;

import java.util.HashMap;

import ua.com.tracktor.qtee.R;

/**
 * The calls' service, one instance at a time (getSharedInstance). It shows the calls the host reports (incoming:
 * a full-screen notification opening VoIPIncomingCallActivity; ongoing: a foreground notification), keeps a
 * CallConnection for each, turns the user's choices (broadcast CallActions, the answer intent) into call states and
 * VideoCalls' host calls, and owns the call audio (RtcAudioManager).
 */
public class VoIPService extends LocalService {
    /** Telecom's ConnectionService is not used: the calls are shown by this service, and audio is routed directly. */
    public static final boolean CONNECTION_SERVICE_AVAILABLE = false;
    /**
     * Both channels are registered in onCreate from API 26 on, and showIncomingCall posts to
     * INCOMING_CHANNEL.
     */
    public static final String INCOMING_CHANNEL = "voip_incoming";
    public static final String ONGOING_CHANNEL = "voip_ongoing";
    /**
     * The receiver filters on this action alone, and createActionIntent also sets the package.
     */
    static final String ACTION_CALL = "ua.com.tracktor.qtee.VOIP_CALL_ACTION";
    static final String EXTRA_ID = "connectionId";
    static final String EXTRA_ACTION = "callAction";
    static final String OUTGOING = "outgoing";
    static final String INCOMING = "incoming";
    /**
     * The incoming notification is posted with the connection id as its tag, so each ringing call
     * has its own and cancel must pass the same tag. The ongoing one is untagged, so only one can
     * exist.
     */
    static final int INCOMING_NOTIFICATION = 0x70000001;
    static final int ONGOING_NOTIFICATION = 0x70000002;

    /**
     * Set in onCreate and cleared in onDestroy. The static entry points act on it when it is
     * non-null and start the service otherwise.
     */
    private static VoIPService sharedInstance;

    /**
     * Filled by placeCall and showIncomingCall and emptied only by disconnect. onAction ignores
     * any id that is not in it.
     */
    public final HashMap<String, CallConnection> connections = new HashMap<>();
    /** The call in progress: the ongoing notification shows it and its End action ends it. */
    public String callId;
    /**
     * Title of the ongoing notification. updateCallerInfo changes it only for the call in callId.
     */
    public String callerName;
    /**
     * Non-null between setAudioState(true) and setAudioState(false).
     */
    public RtcAudioManager audio;
    /**
     * Marks the foreground state. reportCallConnectingStarted creates it once, and disconnect
     * unbinds and clears it when no current call remains.
     */
    private ForegroundServiceStarter ongoing;

    private final BroadcastReceiver actions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Enum.valueOf throws for a missing or unknown name, so the broadcast must carry a
            // CallAction name, as createActionIntent writes it.
            onAction(CallAction.valueOf(intent.getStringExtra(EXTRA_ACTION)), intent.getStringExtra(EXTRA_ID));
        }
    };

    public static VoIPService getSharedInstance() {
        return sharedInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the work in onStartCommand and the static entry points reach this
        // instance.
        sharedInstance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the incoming notification appear as a heads-up or full-screen
            // alert, while the ongoing channel's low importance keeps it silent.
            new NotificationChannelConfigurator(INCOMING_CHANNEL, getString(R.string.voip_channel_incoming), NotificationManager.IMPORTANCE_HIGH, false, 0).register(this);
            new NotificationChannelConfigurator(ONGOING_CHANNEL, getString(R.string.voip_channel_ongoing), NotificationManager.IMPORTANCE_LOW, false, 1).register(this);
        }
        IntentFilter filter = new IntentFilter(ACTION_CALL);
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it. Earlier releases use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actions, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actions, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, because unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(actions);
        // The static is cleared only while it still points here, so a newer instance is not lost.
        if (sharedInstance == this) {
            sharedInstance = null;
        }
        super.onDestroy();
    }

    /** Started by startOutgoingCall or reportNewIncomingCall while no instance ran: does what they asked. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action does nothing.
        if (intent != null && OUTGOING.equals(intent.getAction())) {
            placeCall(intent.getStringExtra(EXTRA_ID), intent.getStringExtra("userName"));
        } else if (intent != null && INCOMING.equals(intent.getAction())) {
            showIncomingCall(intent.getStringExtra(EXTRA_ID), intent.getStringExtra("userName"));
        }
        // The service is not sticky, so if it is killed it is not recreated to replay a call
        // request.
        return START_NOT_STICKY;
    }

    /**
     * When the service must be started first, the name travels as the userName extra.
     */
    public static void startOutgoingCall(Activity activity, String connectionId, String callerName) {
        if (sharedInstance != null) {
            sharedInstance.placeCall(connectionId, callerName);
        } else {
            start(activity, OUTGOING, connectionId, callerName);
        }
    }

    public static void reportNewIncomingCall(Activity activity, String connectionId, String userName) {
        if (sharedInstance != null) {
            sharedInstance.showIncomingCall(connectionId, userName);
        } else {
            start(activity, INCOMING, connectionId, userName);
        }
    }

    private static void start(Context context, String action, String connectionId, String name) {
        context.startService(new Intent(context, VoIPService.class).setAction(action)
                .putExtra(EXTRA_ID, connectionId).putExtra("userName", name));
    }

    /**
     * Does nothing while no instance runs.
     */
    public static void endCall(String connectionId, String callerName) {
        VoIPService vs = sharedInstance;
        if (vs != null) {
            vs.disconnect(connectionId, Api23Compat.createLocalDisconnectCause());
        }
    }

    private CallConnection newConnection(String connectionId, String name) {
        CallConnection connection = new CallConnection(connectionId, name);
        connections.put(connectionId, connection);
        return connection;
    }

    private void placeCall(String connectionId, String name) {
        // The connection is stored and callId set before updateCallerInfo runs. That call
        // therefore both names the connection and, because the id now equals callId, updates
        // callerName.
        newConnection(connectionId, name).setDialing();
        callId = connectionId;
        updateCallerInfo(connectionId, name);
        // The state is CALL_IN_PROGRESS before the host starts the call, so disconnect can later
        // pick this call as the current one.
        VideoCalls.setCallState(connectionId, CallState.CALL_IN_PROGRESS);
        VideoCalls.startCall(connectionId);
    }

    private void showIncomingCall(String connectionId, String userName) {
        // An incoming call does not become callId here. That happens in
        // reportCallConnectingStarted.
        newConnection(connectionId, userName).setRinging();
        VideoCalls.setCallState(connectionId, CallState.INCOMING_REPORTED);
        Intent prompt = new Intent(this, VoIPIncomingCallActivity.class).putExtra("userName", userName).putExtra(EXTRA_ID, connectionId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The id's hash as request code keeps a separate full-screen PendingIntent per call, and
        // FLAG_UPDATE_CURRENT refreshes the extras of one that has the same code.
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(userName)
                .setContentText(getString(R.string.voip_incoming_call))
                .setCategory(Notification.CATEGORY_CALL)
                .setOngoing(true)
                .setFullScreenIntent(PendingIntent.getActivity(this, connectionId.hashCode(), prompt, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(INCOMING_CHANNEL);
        }
        NotificationUtils.applyDefaults(this, builder);
        getSystemService(NotificationManager.class).notify(connectionId, INCOMING_NOTIFICATION, builder.build());
    }

    /** The broadcast the prompt and the notifications send for the given call. */
    public Intent createActionIntent(CallAction action, String connectionId) {
        // setPackage keeps the broadcast inside this app.
        return new Intent(ACTION_CALL).setPackage(getPackageName()).putExtra(EXTRA_ACTION, action.name()).putExtra(EXTRA_ID, connectionId);
    }

    /** Opens the app with the action for the given call; App hands it to processAnswerIntent. */
    public Intent createAppActionIntent(CallAction action, String connectionId) {
        return new Intent(this, App.class).setAction(action.name()).putExtra(EXTRA_ID, connectionId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void processAnswerIntent(Intent intent) {
        // Any action other than answer is ignored.
        if (CallAction.eAnswerCall.name().equals(intent.getAction())) {
            onAction(CallAction.eAnswerCall, intent.getStringExtra(EXTRA_ID));
        }
    }

    void onAction(CallAction action, String connectionId) {
        Utils.consoleLog("VoIPService.onAction", action.name(), connectionId);
        // an action for a call that has ended changes nothing; answer and decline act only while the call rings
        if (!connections.containsKey(connectionId) || action != CallAction.eEndCall && VideoCalls.findCallState(connectionId) != CallState.INCOMING_REPORTED) {
            return;
        }
        switch (action) {
            case eAnswerCall:
                // Only the notification goes here. The connection stays, and reportCallConnected
                // later closes the prompt.
                getSystemService(NotificationManager.class).cancel(connectionId, INCOMING_NOTIFICATION);
                VideoCalls.setCallState(connectionId, CallState.INCOMING_ANSWER_PRESSED);
                VideoCalls.answerCall(connectionId);
                break;
            case eDeclineCall:
                // Set before disconnect, which then keeps this state instead of clearing it.
                VideoCalls.setCallState(connectionId, CallState.INCOMING_DECLINE_PRESSED);
                VideoCalls.hangUp(connectionId);
                disconnect(connectionId, new DisconnectCause(DisconnectCause.REJECTED));
                break;
            case eEndCall:
                // The connection is kept until disconnect runs, for example through endCall.
                VideoCalls.setCallState(connectionId, CallState.END_STARTED);
                VideoCalls.hangUp(connectionId);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the call's connection, takes its incoming notification away and closes its prompt; a call the user declined
     * keeps its state until the host confirms.
     */
    private void disconnect(String connectionId, DisconnectCause cause) {
        // An unknown id gives null here, and the cleanup below still runs.
        CallConnection connection = connections.remove(connectionId);
        if (connection != null) {
            connection.setDisconnected(cause);
            connection.destroy();
        }
        dismissIncoming(connectionId);
        if (VideoCalls.findCallState(connectionId) != CallState.INCOMING_DECLINE_PRESSED) {
            VideoCalls.setCallState(connectionId, null);
        }
        if (connectionId.equals(callId)) {
            // the current call (the ongoing notification and its End action) moves to a call still in progress; with none it goes
            callId = null;
            // HashMap order is unspecified, so when several calls are in progress it is not
            // defined which one becomes current.
            for (String id : connections.keySet()) {
                if (VideoCalls.findCallState(id) == CallState.CALL_IN_PROGRESS) {
                    callId = id;
                    updateCallerInfo(id, connections.get(id).getCallerDisplayName());
                    break;
                }
            }
        }
        // Audio lasts as long as any connection does, not only as long as the current call.
        if (connections.isEmpty()) {
            setAudioState(false);
        }
        if (callId == null && ongoing != null) {
            // STOP_FOREGROUND_REMOVE also removes the ongoing notification. Clearing ongoing lets
            // the next connecting call bind again.
            unbindService(ongoing);
            stopForeground(STOP_FOREGROUND_REMOVE);
            ongoing = null;
        }
    }

    /** Takes the call's incoming notification away and closes its prompt. */
    private void dismissIncoming(String connectionId) {
        getSystemService(NotificationManager.class).cancel(connectionId, INCOMING_NOTIFICATION);
        VoIPIncomingCallActivity prompt = VoIPIncomingCallActivity.getSharedInstance();
        // The prompt closes only when it shows this call, so a prompt for another ringing call
        // stays open.
        if (prompt != null && connectionId.equals(prompt.getIntent().getStringExtra(EXTRA_ID))) {
            prompt.finish();
        }
    }

    public void updateCallerInfo(String connectionId, String name) {
        CallConnection connection = connections.get(connectionId);
        if (connection != null) {
            Api23Compat.setCallerDisplayName(connection, name);
        }
        // Only the current call changes callerName. The ongoing notification is reposted under the
        // same id, which replaces it in place, and only once the service is in the foreground.
        if (connectionId.equals(callId)) {
            callerName = name;
            if (ongoing != null) {
                getSystemService(NotificationManager.class).notify(ONGOING_NOTIFICATION, buildNotification(this));
            }
        }
    }

    /** The call is connecting: it becomes the call in progress, and the service goes to the foreground with the ongoing-call notification. */
    public void reportCallConnectingStarted(String connectionId) {
        CallConnection connection = connections.get(connectionId);
        if (connection != null) {
            // An id without a connection leaves callId as it was, but the binding below still
            // happens.
            callId = connectionId;
            updateCallerInfo(connectionId, connection.getCallerDisplayName());
        }
        if (ongoing == null) {
            // Binds to this same service. The guard makes it bind once however many calls connect,
            // and disconnect unbinds this same object.
            ongoing = new ForegroundServiceStarter(0, this);
            bindService(new Intent(this, VoIPService.class), ongoing, BIND_AUTO_CREATE);
        }
    }

    public void reportCallConnected(String connectionId) {
        CallConnection connection = connections.get(connectionId);
        if (connection != null) {
            connection.setActive();
        }
        // The state is set even for an id that has no connection.
        VideoCalls.setCallState(connectionId, CallState.CALL_IN_PROGRESS);
        dismissIncoming(connectionId);
    }

    /** Audio on starts the call's audio routing; off undoes what RtcAudioManager changed. */
    public void setAudioState(boolean enabled) {
        // Audio is built around the current call's connection. Enabling while it already runs, or
        // disabling while it is off, does nothing.
        if (enabled && audio == null) {
            audio = new RtcAudioManager(this, connections.get(callId));
            audio.start();
        } else if (!enabled && audio != null) {
            RtcBluetoothManager bt = audio.bluetoothManager;
            bt.stop();
            // The headset profile proxy is closed only when the Bluetooth receiver was registered.
            if (bt.bluetoothReceiver != null) {
                unregisterReceiver(bt.bluetoothReceiver);
                bt.adapter.closeProfileProxy(BluetoothProfile.HEADSET, bt.headset);
            }
            unregisterReceiver(audio.headsetReceiver);
            AudioManager am = audio.audioManager;
            // Mode, microphone mute and speakerphone go back to the values held in
            // RtcAudioManager.
            am.setMode(audio.mode);
            am.setMicrophoneMute(audio.micMuted);
            am.setSpeakerphoneOn(audio.speakerOn);
            if (audio.focusListener != null) {
                am.abandonAudioFocus(audio.focusListener);
            }
            // Cleared so the next enable builds a fresh RtcAudioManager.
            audio = null;
        }
    }

    /** The ongoing-call notification, with an action that ends the call. */
    public static Notification buildNotification(VoIPService service) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every build reuses one End PendingIntent
        // and rewrites its id to the current callId.
        PendingIntent end = PendingIntent.getBroadcast(service, 0, service.createActionIntent(CallAction.eEndCall, service.callId), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(service)
                .setContentTitle(service.callerName)
                .setContentText(service.getString(R.string.voip_call_in_progress))
                .setOngoing(true)
                .addAction(new Notification.Action.Builder((Icon) null, service.getString(R.string.voip_end_call), end).build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Compat.configureNotification(builder);
        }
        NotificationUtils.applyDefaults(service, builder);
        return builder.build();
    }
}
