/*
 * Owns one WebRTC peer connection, identified by id, and reports its lifecycle to a
 * CallController. The constructor turns the given ICE server configs into a unified-plan,
 * continually gathering connection, watched by a PeerConnectionObserver that refers back to this
 * session. setTrack adds outgoing video either as a send-only three-layer simulcast transceiver or
 * as a plain track whose sender is kept. applyBitrate later tunes only that plain sender. attach
 * and unregister record or remove the peer's media in PeerRegistry and post a message. close
 * releases the data channel holder and disposes the connection.
 */
package com.e1c.mobile.videocalls;

import android.util.SparseArray;

import androidx.fragment.app.EnumUnboxingMethods;

import com.e1c.mobile.AppExecutors;
import com.e1c.mobile.DataChannelHolder;
import com.e1c.mobile.DataChannelTask;
import com.e1c.mobile.MediaInfo;
import com.e1c.mobile.PeerMedia;
import com.e1c.mobile.PeerRegistry;

import java.util.ArrayList;
import java.util.Collections;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoTrack;

public final class PeerSession implements PeerHandle {
    public final int id;
    public final CallEvents events;
    public final PeerConnection connection;
    /**
     * Set by setTrack; while true, applyBitrate leaves the encodings untouched.
     */
    public boolean simulcast;

    public MediaStream remoteStream;

    /**
     * Both levels start at 3; applyBitrate reads only bitrateLevel.
     */
    public int sendLevel = 3;
    public int bitrateLevel = 3;

    public BitrateStats localStats = new BitrateStats();
    public BitrateStats remoteStats = new BitrateStats();
    public double lastStatsValue = 0;
    public StatsConfigWriter statsWriter = new StatsConfigWriter();
    public DataChannelHolder dataChannelHolder;

    public PeerSession(int id, CallController events, ArrayList iceServers, PeerConnectionFactory factory) {
        this.id = id;
        this.events = events;
        ArrayList servers = new ArrayList();
        // A null list yields a connection with no ICE servers.
        if (iceServers != null) {
            int size = iceServers.size();
            for (int i = 0; i < size; i++) {
                // Every element must be an IceServerConfig, or this cast throws
                // ClassCastException.
                IceServerConfig cfg = (IceServerConfig) iceServers.get(i);
                servers.add(PeerConnection.IceServer.builder(cfg.url)
                        .setUsername(cfg.username)
                        .setPassword(cfg.password)
                        .createIceServer());
            }
        }
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(servers);
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        // The observer holds this session, so its callbacks reach the id, events and fields
        // assigned above.
        connection = factory.createPeerConnection(configuration, new PeerConnectionObserver(this));
    }

    /**
     * Assigned only by the non-simulcast branch of setTrack; applyBitrate returns early while it
     * is null.
     */
    public RtpSender sender;

    public final void attach(PeerMedia media) {
        CallController controller = (CallController) events;
        controller.getClass();
        SparseArray<PeerMedia> cache = PeerRegistry.getInstance().media;
        int id = this.id;
        // The media is cached under this id before the type 26 message is posted.
        cache.put(id, media);
        CallMessage msg = new CallMessage();
        msg.type = 26;
        msg.peerId = id;
        // Peer and target both carry this session's own id.
        msg.targetId = id;
        MediaInfo stats = media.info;
        short code = stats.code;
        // The media info's code and value are copied into the message's stats object, and its
        // details are set on the message itself.
        BitrateStats bStats = msg.stats;
        bStats.code = code;
        bStats.value = stats.value;
        msg.details = stats.details;
        controller.postMessage(msg);
    }

    public final void setTrack(VideoTrack track, boolean simulcastEnabled) {
        this.simulcast = simulcastEnabled;
        if (simulcastEnabled) {
            // Three simulcast layers, scaled down by 8, 2 and 1.
            RtpParameters.Encoding low = new RtpParameters.Encoding("l", true, 8.0);
            RtpParameters.Encoding medium = new RtpParameters.Encoding("m", true, 2.0);
            RtpParameters.Encoding high = new RtpParameters.Encoding("h", true, 1.0);

            // Layer caps are 130 kbps, 330 kbps and 1 Mbps, the same figures applyBitrate can pick
            // for the plain sender.
            low.maxBitrateBps = 130000;
            medium.maxBitrateBps = 330000;
            high.maxBitrateBps = 1000000;

            ArrayList encodings = new ArrayList();
            encodings.add(low);
            encodings.add(medium);
            encodings.add(high);

            RtpTransceiver.RtpTransceiverInit init = new RtpTransceiver.RtpTransceiverInit(
                    RtpTransceiver.RtpTransceiverDirection.SEND_ONLY,
                    Collections.singletonList("stream"),
                    encodings);
            // The transceiver's sender is not kept, so later bitrate changes never reach the
            // simulcast layers.
            connection.addTransceiver(track, init);
        } else {
            sender = connection.addTrack(track, Collections.singletonList("stream"));
        }
    }

    public final void close() {
        DataChannelHolder holder = dataChannelHolder;
        if (holder != null) {
            // The channel is cleared first; a background DataChannelTask with argument 1 runs only
            // when the holder has both a callback and an owner.
            holder.setDataChannel(null);
            if (holder.callback != null && holder.owner != null) {
                AppExecutors.background.execute(new DataChannelTask(holder, 1));
            }
        }
        if (connection != null) {
            connection.dispose();
        }
        // With the holder dropped, a later close skips the data channel block and only disposes
        // the connection again.
        dataChannelHolder = null;
    }

    public final void unregister() {
        CallController controller = (CallController) events;
        controller.getClass();
        // Only the media entry is removed here; the connections entry is left in place, unlike the
        // FAILED path in PeerConnectionObserver.
        PeerRegistry.getInstance().media.remove(id);
        CallMessage msg = new CallMessage();
        msg.type = 27;
        msg.peerId = id;
        controller.postMessage(msg);
    }

    /**
     * Runs when the connection reaches CONNECTED; simulcast sessions and sessions without a plain
     * sender are skipped.
     */
    public final void applyBitrate() {
        RtpSender s = sender;
        if (s == null || simulcast) {
            return;
        }
        int level = bitrateLevel;
        // Level 1 turns sending off.
        boolean active = (level == 1) ? false : true;
        int bitrateKbps;
        // The kbps figure comes from BitrateSwitchMap.levels, indexed by the level's ordinal. For
        // example, a mapped value of 3 gives 1000 kbps, so finalBitrate is 1,000,000 bps; unmapped
        // values fall to 330 kbps.
        switch (BitrateSwitchMap.levels[EnumUnboxingMethods.ordinal(level)]) {
            case 1:
                bitrateKbps = 1;
                break;
            case 2:
                bitrateKbps = 130;
                break;
            case 3:
                bitrateKbps = 1000;
                break;
            default:
                bitrateKbps = 330;
                break;
        }
        int finalBitrate = bitrateKbps * 1000;

        // Without a track, the sender's parameters are left as they are.
        if (s.track() != null) {
            RtpParameters params = s.getParameters();
            // Every encoding gets the same active flag and cap. With level 1, active is false,
            // whatever cap the map picked.
            for (RtpParameters.Encoding enc : params.encodings) {
                enc.active = active;
                enc.maxBitrateBps = finalBitrate;
            }
            s.setParameters(params);
        }
    }
}
