/*
 * A static bridge between native call logic and the Android VoIP service. callStates maps each
 * connection id to its CallState and is the state all these methods share. setCallState writes
 * that map and then decides again whether the main activity may show over the lock screen.
 * findCallState reads the map, and the report methods move an entry only out of one expected
 * state. Calls to the native on... methods go out only while App.sActivity is set, except
 * onMicroEnabled. Calls on the VoIPService shared instance are skipped when it is null.
 */
package com.e1c.mobile.videocalls;

import android.content.Intent;
import android.os.Build;

import com.e1c.mobile.App;
import com.e1c.mobile.Utils;

import java.util.HashMap;
import java.util.Map;

public class VideoCalls {
    /**
     * A null value is never stored here, because setCallState removes the key instead.
     */
    public static final HashMap<String, CallState> callStates = new HashMap<>();

    private static native void onAnswerCall(String connectionId);
    private static native void onEndCall(String connectionId);
    private static native void onMicroEnabled(String connectionId, boolean enabled);
    private static native void onStartCall(String connectionId);
    private static native void onTryConnectEcs(String connectionId);

    public static CallState findCallState(String connectionId)
    {
        // Together, containsKey and the null check make a missing id yield NOT_FOUND. So
        // getCallState returns "NotFound" for an id that was never set or has been removed.
        if (callStates.containsKey(connectionId))
        {
            CallState res = callStates.get(connectionId);
            if (res != null)
                return res;
        }

        return CallState.NOT_FOUND;
    }
    private static void setAudioState(boolean enabled)
    {
        VoIPService vs = VoIPService.getSharedInstance();
        if (vs != null)
            vs.setAudioState(enabled);
    }

    private static void updateCallerInfo(String connctionId, String callerName)
    {
        Utils.consoleLog("VideoCalls.updateCallerInfo", connctionId, callerName);
        VoIPService vs = VoIPService.getSharedInstance();
        if (vs != null)
            vs.updateCallerInfo(connctionId, callerName);
    }
    private static void startOutgoingCall(String connectionId, String callerName)
    {
        Utils.consoleLog("VideoCalls.startOutgoingCall", connectionId, callerName);
        VoIPService.startOutgoingCall(App.sActivity, connectionId, callerName);
    }
    private static void reportCallConnected(String connectionId)
    {
        Utils.debugLog("VideoCalls.reportCallConnected", connectionId);
        VoIPService vs = VoIPService.getSharedInstance();
        if (vs != null)
            vs.reportCallConnected(connectionId);
    }
    private static void endCall(String connectionId, String callerName)
    {
        Utils.consoleLog("VideoCalls.endCall", connectionId, callerName);
        VoIPService.endCall(connectionId, callerName);
    }


    private static void reportIncomingCallAnswer(String connectionId)
    {
        Utils.debugLog("VideoCalls.reportIncomingCallAnswer", connectionId);
        // Moves the call to CALL_IN_PROGRESS only from INCOMING_REPORTED. Any other current state,
        // including NOT_FOUND, is left as it is.
        CallState cs = findCallState(connectionId);
        if (cs == CallState.INCOMING_REPORTED) {
            setCallState(connectionId, CallState.CALL_IN_PROGRESS);
        }
    }
    private static void reportIncomingCallDecline(String connectionId)
    {
        Utils.debugLog("VideoCalls.reportIncomingCallDecline", connectionId);

        CallState cs = findCallState(connectionId);
        // The entry is removed only when decline was pressed first; in any other state this report
        // leaves the map unchanged.
        if (cs == CallState.INCOMING_DECLINE_PRESSED) {
            setCallState(connectionId, null);
        }
    }
    private static void reportNewIncomingCall(String connectionId, String userName)
    {
        Utils.consoleLog("VideoCalls.reportNewIncomingCall", connectionId, userName);
        VoIPService.reportNewIncomingCall(App.sActivity, connectionId, userName);
    }

    private static void reportCallConnectingStarted(String connectionId)
    {
        Utils.debugLog("VideoCalls.reportCallConnectingStarted", connectionId);
        VoIPService vs = VoIPService.getSharedInstance();
        if (vs != null)
            vs.reportCallConnectingStarted(connectionId);
    }

    private static void setMicroEnabled(String connectionId, boolean enabled)
    {
        // Unlike the other native calls, this one is made even when App.sActivity is null.
        onMicroEnabled(connectionId, enabled);
    }

    private static String getCallState(String callId)
    {
        CallState cs = findCallState(callId);
        return cs.toString();
    }
    private static String[] getCalls()
    {
        // Returns a copy of the current ids; passing a zero-length array lets toArray allocate one
        // of the right size.
        return callStates.keySet().toArray(new String[0]);
    }

    public static void answerCall(String connectionId)
    {
        if (App.sActivity != null)
            onAnswerCall(connectionId);
    }
    public static void startCall(String connctionId)
    {
        if (App.sActivity != null)
            onStartCall(connctionId);
    }

    public static void hangUp(String connectionId)
    {
        if (App.sActivity != null) {
            onEndCall(connectionId);
        }
    }
    public static void tryConnectEcs(String connectionId)
    {
        if (App.sActivity != null)
            onTryConnectEcs(connectionId);
    }
    public static void processAnswerIntent(Intent intent)
    {
        VoIPService vs = VoIPService.getSharedInstance();
        if (vs != null)
            vs.processAnswerIntent(intent);
    }
    public static void setCallState(String connectionId, CallState state)
    {
        Utils.consoleLog("VideoCalls setCallState", connectionId, (state == null) ? "NULL" : state.toString());
        if (state != null) {
            callStates.put(connectionId, state);
        }
        else {
            callStates.remove(connectionId);
        }

        if (App.sActivity != null) {
            // show the activity over the lock screen while a call is active
            boolean hasConnections = false;
            // Example: with {a: END_STARTED, b: INCOMING_REPORTED} the loop reaches b and sets
            // true. When every entry is END_STARTED, INCOMING_ANDROID_PUSH or
            // INCOMING_DECLINE_PRESSED, the flag stays false.
            for (Map.Entry<String,CallState> entry : callStates.entrySet())
            {
                if (    entry.getValue().equals(CallState.INCOMING_ANSWER_PRESSED)
                     || entry.getValue().equals(CallState.CALL_IN_PROGRESS)
                     || entry.getValue().equals(CallState.INCOMING_REPORTED)
                ) {
                    hasConnections = true;
                    break;
                }
            }
            if (!hasConnections) {
                Utils.debugLog("SET SHOW WHEN LOCK","FALSE");
                // setShowWhenLocked exists from API 27 (O_MR1), so on older devices the flag is
                // left as it was.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                    App.sActivity.setShowWhenLocked(false);
                }
            }else {
                Utils.debugLog("SET SHOW WHEN LOCK", "TRUE");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
                    App.sActivity.setShowWhenLocked(true);
                }
            }
        }
    }

}
