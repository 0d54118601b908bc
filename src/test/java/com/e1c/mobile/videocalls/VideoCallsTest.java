/*
 * Drives the video-call layer through the private static entry points the native runtime calls,
 * and checks the results under Robolectric: call states, the host callbacks NativeHost records,
 * notifications, the main activity's lock-screen flag, audio routing, peer sessions and screen
 * capture. Each test starts with cleared call states and an empty host record, then sets up a
 * fresh App activity and a VoIPService. Tests that need the foreground service first register a
 * LocalBinder that wraps the set-up service as the bind target. They idle the main looper so that
 * posted work runs before the assertions.
 */
package com.e1c.mobile.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.e1c.mobile.App;
import com.e1c.mobile.MediaInfo;
import com.e1c.mobile.PeerMedia;
import com.e1c.mobile.PeerRegistry;

import host.NativeHost;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.Size;
import org.webrtc.VideoTrack;

import ua.com.tracktor.qtee.R;

@RunWith(RobolectricTestRunner.class)
public class VideoCallsTest {
    private Application app;
    /**
     * The main activity that receives the prompt's accept intent and whose show-when-locked flag
     * the tests read.
     */
    private ActivityController<App> main;
    /**
     * The set-up service whose audio routing and foreground notification the tests inspect
     * directly.
     */
    private VoIPService voip;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // The call-state map is static and outlives a test, so it is cleared here to keep one
        // test's call ids out of the next.
        VideoCalls.callStates.clear();
        // Empties the host record so that NativeHost.calls() holds only the callbacks made during
        // this test.
        NativeHost.clear();
        // setup() takes the activity through create, start and resume, so it can handle new
        // intents and report its lock-screen flag.
        main = Robolectric.buildActivity(App.class).setup();
        voip = Robolectric.setupService(VoIPService.class);
    }

    /** Calls a VideoCalls entry point as the native runtime does (they are private). */
    private static Object host(String name, Object... args) throws Exception {
        // Matches on name and parameter count only, not on argument types, and takes the first
        // declared method that fits.
        for (Method m : VideoCalls.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // The receiver is null because the entry points are static. invoke returns null
                // for void methods and wraps any thrown exception in InvocationTargetException,
                // which fails the test.
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The call's incoming-call prompt as its full-screen notification opens it. */
    private VoIPIncomingCallActivity openPrompt(String id) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Looks up the incoming notification posted with the call id as tag and
        // INCOMING_NOTIFICATION as id, then unwraps its full-screen PendingIntent into the Intent
        // it would launch.
        Intent prompt = shadowOf(shadowOf(nm).getNotification(id, VoIPService.INCOMING_NOTIFICATION).fullScreenIntent).getSavedIntent();
        // Building the activity from that intent gives it the same extras the system would supply,
        // so the prompt shows that call's caller.
        return Robolectric.buildActivity(VoIPIncomingCallActivity.class, prompt).setup().get();
    }

    private boolean shownWhenLocked() {
        // The tests expect this to be on while a call is reported and off once no calls remain.
        return shadowOf(main.get()).getShowWhenLocked();
    }

    @Test
    public void incomingCallAcceptedReachesHostAndGoesInProgress() throws Exception {
        host("reportNewIncomingCall", "c1", "Alice");
        assertEquals("IncomingReported", host("getCallState", "c1"));
        // A newly reported incoming call makes the main activity show over the lock screen.
        assertTrue(shownWhenLocked());

        VoIPIncomingCallActivity prompt = openPrompt("c1");
        assertEquals("Alice", ((TextView) prompt.findViewById(R.id.caller_name)).getText().toString());
        // Accept finishes the prompt and starts the main activity. Passing that started intent to
        // the running activity through newIntent is what makes the answer reach the host.
        prompt.findViewById(R.id.call_accept_btn).performClick();
        assertTrue(prompt.isFinishing());
        main.newIntent(shadowOf(prompt).getNextStartedActivity());

        // The host receives onAnswerCall with the call id as its first argument. The state moves
        // only to IncomingAnswerPressed; it becomes CallInProgress only after the host's
        // reportCallConnected.
        assertEquals("c1", NativeHost.await("onAnswerCall", 1000).args[0]);
        assertEquals("IncomingAnswerPressed", host("getCallState", "c1"));
        host("reportCallConnected", "c1");
        assertEquals("CallInProgress", host("getCallState", "c1"));

        // Ending the only call empties getCalls and turns the lock-screen flag off.
        host("endCall", "c1", "Alice");
        assertEquals(0, ((String[]) host("getCalls")).length);
        assertFalse(shownWhenLocked());
    }

    @Test
    public void incomingCallDeclinedReachesHostAndIsRemoved() throws Exception {
        host("reportNewIncomingCall", "c2", "Bob");
        VoIPIncomingCallActivity prompt = openPrompt("c2");
        prompt.findViewById(R.id.call_decline_btn).performClick();
        // The decline's effect is posted to the main looper, so the looper is idled before the
        // host record is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("c2", NativeHost.await("onEndCall", 1000).args[0]);
        // A decline only marks the call IncomingDeclinePressed. The call disappears (NotFound)
        // once the host confirms with reportIncomingCallDecline.
        assertEquals("IncomingDeclinePressed", host("getCallState", "c2"));
        host("reportIncomingCallDecline", "c2");
        assertEquals("NotFound", host("getCallState", "c2"));
        assertFalse(shownWhenLocked());
    }

    @Test
    public void outgoingCallReachesHostAndServiceGoesForeground() throws Exception {
        host("startOutgoingCall", "c3", "Carol");
        assertEquals("c3", NativeHost.await("onStartCall", 1000).args[0]);
        // An outgoing call is CallInProgress right away, with no connected report needed.
        assertEquals("CallInProgress", host("getCallState", "c3"));

        // Robolectric does not bind services by itself. Registering the set-up service lets
        // reportCallConnectingStarted bind it and bring it to the foreground.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoIPService.class), new LocalBinder(voip));
        host("reportCallConnectingStarted", "c3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x70000002, shadowOf(voip).getLastForegroundNotificationId());
    }

    @Test
    public void promptActsOnItsOwnCallAndGoesWhenItEnds() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        host("reportNewIncomingCall", "cC", "Carl");
        VoIPIncomingCallActivity prompt = openPrompt("cC");
        // A second, outgoing call is active while the prompt for cC is still open. Clearing the
        // record afterwards leaves only what the decline produces.
        host("startOutgoingCall", "cB", "Bea");
        NativeHost.clear();
        prompt.findViewById(R.id.call_decline_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The decline acts only on the prompt's own call: the host receives onEndCall for cC and
        // nothing for cB.
        assertEquals("[onEndCall[cC]]", NativeHost.calls().toString());
        assertEquals("IncomingDeclinePressed", host("getCallState", "cC"));
        assertEquals("CallInProgress", host("getCallState", "cB"));
        // The declined call's ringing notification is already cancelled, before the host confirms
        // the decline.
        assertEquals(null, shadowOf(nm).getNotification("cC", VoIPService.INCOMING_NOTIFICATION));

        // the host ends a ringing call: its notification goes and its prompt closes, the other call stays
        host("reportNewIncomingCall", "cD", "Dora");
        prompt = openPrompt("cD");
        host("endCall", "cD", "Dora");
        // When the host ends a ringing call, its open prompt finishes.
        assertTrue(prompt.isFinishing());
        assertEquals(null, shadowOf(nm).getNotification("cD", VoIPService.INCOMING_NOTIFICATION));
        assertEquals("CallInProgress", host("getCallState", "cB"));

        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoIPService.class), new LocalBinder(voip));
        host("reportCallConnectingStarted", "cB");
        shadowOf(Looper.getMainLooper()).idle();
        // updateCallerInfo on the connected call retitles the ongoing notification with the new
        // name.
        host("updateCallerInfo", "cB", "Bea Smith");
        assertEquals("Bea Smith", shadowOf(nm).getNotification(VoIPService.ONGOING_NOTIFICATION).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void acceptActsOnceAndAnEndedCallStaysEnded() throws Exception {
        host("reportNewIncomingCall", "c7", "Gate");
        VoIPIncomingCallActivity prompt = openPrompt("c7");
        prompt.findViewById(R.id.call_accept_btn).performClick();
        // This time the main activity is built fresh from the accept intent, instead of receiving
        // it as a new intent.
        main = Robolectric.buildActivity(App.class, shadowOf(prompt).getNextStartedActivity()).setup();
        host("reportCallConnected", "c7");
        // Recreating the activity with the same launching intent must not answer again. The single
        // onAnswerCall asserted below confirms this.
        main.recreate();
        assertEquals("CallInProgress", host("getCallState", "c7"));
        host("endCall", "c7", "Gate");
        // A second recreation after the call ended must not bring it back or re-answer it.
        main.recreate();
        assertEquals("[onAnswerCall[c7]]", NativeHost.calls().toString());
        assertEquals(0, ((String[]) host("getCalls")).length);
        assertFalse(shownWhenLocked());
    }

    @Test
    public void callAnsweredThroughHostStopsRingingOnceConnected() throws Exception {
        host("reportNewIncomingCall", "c8", "Maksym Dudka");
        VoIPIncomingCallActivity prompt = openPrompt("c8");
        // The call is answered through the host rather than the prompt. Once it connects, the
        // ringing notification is gone and the prompt finishes.
        host("reportIncomingCallAnswer", "c8");
        host("reportCallConnectingStarted", "c8");
        host("reportCallConnected", "c8");
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager.class)).getNotification("c8", VoIPService.INCOMING_NOTIFICATION));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void ongoingNotificationShowsAndEndsTheCallInProgress() throws Exception {
        // The service is bound in advance, so the ongoing notification appears as soon as cA
        // starts connecting.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoIPService.class), new LocalBinder(voip));
        host("reportNewIncomingCall", "cA", "Ann");
        host("reportIncomingCallAnswer", "cA");
        host("reportCallConnectingStarted", "cA");
        shadowOf(Looper.getMainLooper()).idle();
        // A newer ringing call and caller-info updates for both calls leave the ongoing
        // notification titled with cA, the call in progress.
        host("reportNewIncomingCall", "cB", "Ben");
        host("updateCallerInfo", "cA", "Ann Lee");
        host("updateCallerInfo", "cB", "Ben Roe");
        Notification ongoing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(VoIPService.ONGOING_NOTIFICATION);
        assertEquals("Ann Lee", ongoing.extras.getString(Notification.EXTRA_TITLE));
        // The ongoing notification's first action ends the call it shows. After the looper runs,
        // the host has received onEndCall for cA only.
        ongoing.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onEndCall[cA]]", NativeHost.calls().toString());

        // with the call in progress ended the ongoing notification goes, and the ringing call keeps its own
        host("endCall", "cA", "Ann Lee");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals(null, shadowOf(nm).getNotification(VoIPService.ONGOING_NOTIFICATION));
        // The ringing call cB keeps its own incoming notification and its IncomingReported state.
        assertNotNull(shadowOf(nm).getNotification("cB", VoIPService.INCOMING_NOTIFICATION));
        assertEquals("IncomingReported", host("getCallState", "cB"));
    }

    @Test
    public void aCallPlacedDuringAnotherIsTheOneTheOngoingNotificationShowsAndEnds() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoIPService.class), new LocalBinder(voip));
        host("startOutgoingCall", "cA", "Ann");
        host("reportCallConnectingStarted", "cA");
        shadowOf(Looper.getMainLooper()).idle();
        // A second outgoing call placed while cA is connecting becomes the call the ongoing
        // notification shows. It is titled Dan, and its end action ends cD rather than cA.
        host("startOutgoingCall", "cD", "Dan");
        NativeHost.clear();
        Notification ongoing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(VoIPService.ONGOING_NOTIFICATION);
        assertEquals("Dan", ongoing.extras.getString(Notification.EXTRA_TITLE));
        ongoing.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onEndCall[cD]]", NativeHost.calls().toString());
    }

    @Test
    public void commandsWithoutActivityAreDropped() throws Exception {
        // With no activity, answerCall reaches no host callback, while setMicroEnabled is still
        // forwarded as onMicroEnabled with its arguments.
        App.sActivity = null;
        VideoCalls.answerCall("c4");
        host("setMicroEnabled", "c4", true);
        List<NativeHost.Call> calls = NativeHost.calls();
        assertEquals(1, calls.size());
        assertEquals("onMicroEnabled[c4, true]", calls.get(0).toString());
    }

    @Test
    public void wiredHeadsetMovesRouteFromSpeaker() throws Exception {
        host("startOutgoingCall", "c5", "Dan");
        // Turning audio on with no headset selects device 1 with the speakerphone on and puts the
        // AudioManager in communication mode.
        host("setAudioState", true);
        AudioManager am = app.getSystemService(AudioManager.class);
        assertEquals(1, voip.audio.selectedDevice);
        assertTrue(am.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());

        // A headset-plug broadcast with state 1 moves the selection to device 2 and turns the
        // speaker off. The receiver runs on the main looper, hence the idle.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, voip.audio.selectedDevice);
        assertFalse(am.isSpeakerphoneOn());

        // The focus listener captured while audio is active must be the same one abandoned when
        // audio is turned off.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        host("setAudioState", false);
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
        assertSame(focus, shadowOf(am).getLastAbandonedAudioFocusListener());
    }

    @Test
    public void bluetoothScoConnectedTakesTheRoute() throws Exception {
        // Grants the connect permission, makes SCO available and gives the default adapter a
        // headset proxy with one connected device, so the Bluetooth manager can move forward.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        shadowOf(app.getSystemService(AudioManager.class)).setIsBluetoothScoAvailableOffCall(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        host("startOutgoingCall", "c6", "Eve");
        host("setAudioState", true);
        RtcBluetoothManager bt = voip.audio.bluetoothManager;
        // Right after start the manager is in state 1, because the headset profile proxy has not
        // connected yet.
        assertEquals(1, bt.state);

        // the system connects the profile after start() returns
        bt.profileListener.onServiceConnected(BluetoothProfile.HEADSET, headset);
        // Connecting the profile moves the manager to state 3. The audio-connected broadcast then
        // moves it to 5 and the route to device 4.
        assertEquals(3, bt.state);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, bt.state);
        assertEquals(4, voip.audio.selectedDevice);
    }

    @Test
    public void simulcastPeerSendsThreeEncodingsAndPostsLocalOffer() {
        CallController controller = new CallController();
        PeerSession session = controller.createPeer(7, null, new PeerConnectionFactory());
        VideoTrack track = new VideoTrack();
        session.setTrack(track, true);
        // A simulcast track gets three encodings. The first is capped at 130000 bps and the third
        // at 1000000.
        List<RtpParameters.Encoding> encodings = session.connection.getSenders().get(0).getParameters().encodings;
        assertEquals(3, encodings.size());
        assertEquals(130000, (int) encodings.get(0).maxBitrateBps);
        assertEquals(1000000, (int) encodings.get(2).maxBitrateBps);

        controller.createOffer(7);
        // createOffer queues a type-29 message for peer 7. Its SDP marks the track send-only,
        // carries the track id as msid and declares l;m;h simulcast.
        CallMessage message = controller.messages.poll();
        assertEquals(29, message.type);
        assertEquals(7, message.peerId);
        assertTrue(message.sdp.contains("a=sendonly\r\na=msid:stream " + track.id() + "\r\n"));
        assertTrue(message.sdp.contains("a=simulcast:send l;m;h"));
    }

    @Test
    public void remoteOfferIsAnsweredAndCandidatesKept() {
        CallController controller = new CallController();
        PeerSession a = controller.createPeer(10, null, new PeerConnectionFactory());
        PeerSession b = controller.createPeer(11, null, new PeerConnectionFactory());
        a.setTrack(new VideoTrack(), false);
        VideoTrack trackB = new VideoTrack();
        b.setTrack(trackB, false);
        // a candidate before the remote description is refused
        controller.addIceCandidate(11, "0", 0, "candidate:early");
        assertTrue(b.connection.remoteCandidates.isEmpty());

        controller.createOffer(10);
        String offer = controller.messages.poll().sdp;
        // The offer from peer 10 becomes peer 11's remote offer. Peer 11 queues a type-30 answer
        // with mid 0, sendrecv and its own track id.
        controller.setRemoteOffer(11, offer);
        CallMessage answer = controller.messages.poll();
        assertEquals(30, answer.type);
        assertEquals(11, answer.peerId);
        assertTrue(answer.sdp.contains("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:0\r\na=sendrecv\r\na=msid:stream " + trackB.id()));

        // Feeding that answer back to peer 10 sets its remote description to type ANSWER.
        controller.setRemoteAnswer(10, answer.sdp);
        assertEquals(SessionDescription.Type.ANSWER, a.connection.getRemoteDescription().type);
        // Now that a remote description is set, the candidate is kept with its SDP unchanged.
        controller.addIceCandidate(11, "0", 0, "candidate:1 1 udp 2122260223 host 9 typ host");
        assertEquals("candidate:1 1 udp 2122260223 host 9 typ host", b.connection.remoteCandidates.get(0).sdp);
    }

    @Test
    public void answerCarriesTheOfferedFormats() {
        CallController controller = new CallController();
        controller.createPeer(12, null, new PeerConnectionFactory());
        // A peer with no track that answers an audio offer keeps the offered payload types 111 and
        // 0 and the mid in its answer.
        controller.setRemoteOffer(12, "v=0\r\ns=-\r\nt=0 0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111 0\r\na=mid:0\r\na=sendrecv\r\n");
        assertTrue(controller.messages.poll().sdp.contains("m=audio 9 UDP/TLS/RTP/SAVPF 111 0\r\na=mid:0\r\n"));
    }

    @Test
    public void singleTrackBitrateFollowsLevel() {
        PeerSession session = new CallController().createPeer(8, null, new PeerConnectionFactory());
        session.setTrack(new VideoTrack(), false);
        session.bitrateLevel = 2;
        // Level 2 plus a CONNECTED state change applies the bitrate: the single encoding is capped
        // at 130000 bps and stays active.
        session.connection.observer.onConnectionChange(PeerConnection.PeerConnectionState.CONNECTED);
        RtpParameters.Encoding encoding = session.sender.getParameters().encodings.get(0);
        assertEquals(130000, (int) encoding.maxBitrateBps);
        assertTrue(encoding.active);

        session.bitrateLevel = 1;
        // At level 1, applyBitrate deactivates the encoding without any state change.
        session.applyBitrate();
        assertFalse(session.sender.getParameters().encodings.get(0).active);
    }

    @Test
    public void failedPeerIsDroppedAndReported() {
        CallController controller = new CallController();
        PeerSession session = controller.createPeer(9, null, new PeerConnectionFactory());
        MediaInfo info = new MediaInfo();
        info.code = 5;
        // Attaching media whose info code is 5 queues a type-26 message.
        session.attach(new PeerMedia(info));
        assertEquals(26, controller.messages.poll().type);

        // A FAILED state queues a type-23 message and removes peer 9 from both PeerRegistry maps.
        session.connection.observer.onConnectionChange(PeerConnection.PeerConnectionState.FAILED);
        assertEquals(23, controller.messages.poll().type);
        assertEquals(null, PeerRegistry.getInstance().connections.get(9));
        assertEquals(null, PeerRegistry.getInstance().media.get(9));
    }

    @Test
    public void screenSharingGoesForegroundThenCapturesAtSize() {
        VoIPScreenSharingService service = Robolectric.setupService(VoIPScreenSharingService.class);
        ComponentName name = new ComponentName(app, VoIPScreenSharingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, new LocalBinder(service));
        ScreenCaptureController controller = new ScreenCaptureController();
        ScreenCapturerAndroid capturer = new ScreenCapturerAndroid(new Intent(), null);
        // The capturer and size are set before binding because the connection callback uses them.
        controller.capturer = capturer;
        controller.size = new Size(720, 1280);

        // Binding runs the controller's connection. The service goes to the foreground with a
        // notification, then capture starts at 720x1280.
        app.bindService(new Intent().setComponent(name), controller.connection, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x70000004, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(capturer.capturing);
        assertEquals(720, capturer.width);
        assertEquals(1280, capturer.height);

        // stopCapture disposes the capturer and clears the field.
        controller.stopCapture();
        assertTrue(capturer.disposed);
        assertEquals(null, controller.capturer);
    }
}
