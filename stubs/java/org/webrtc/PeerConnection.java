/* Stand-in for the WebRTC engine's org.webrtc.PeerConnection (its served build runs on Android only). It keeps the
 * tracks and senders it is given and answers its observers as the engine would: an offer is SDP written from its own
 * tracks and transceivers (one m-section each), an answer is written for the remote offer it was given; it keeps the
 * remote description and the remote candidates. Events the network would raise are raised by calling observer. */
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    /**
     * WebRTC's Observer also declares further callbacks such as onSignalingChange and
     * onIceConnectionChange; this one has only these five.
     */
    public interface Observer {
        void onIceCandidate(IceCandidate candidate);
        void onAddStream(MediaStream stream);
        void onRemoveStream(MediaStream stream);
        void onDataChannel(DataChannel channel);
        default void onConnectionChange(PeerConnectionState state) {
        }
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final String uri;
            private String username = "";
            private String password = "";

            Builder(String uri) {
                this.uri = uri;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(uri, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public final RTCConfiguration configuration;
    public final Observer observer;
    /** The senders in the order added, each with its direction, stream ids and encodings. */
    private final Map<RtpSender, RtpTransceiver.RtpTransceiverInit> senders = new LinkedHashMap<>();
    public final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription remoteDescription;
    private boolean disposed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    /**
     * Succeeds at once on the calling thread for any description and keeps none of it, whereas
     * WebRTC applies and checks it and answers the observer later.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        if (disposed) {
            sdpObserver.onSetFailure("disposed");
            return;
        }
        sdpObserver.onSetSuccess();
    }

    /**
     * Any text is taken without parsing, unlike WebRTC, which rejects a malformed description
     * through onSetFailure.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        if (disposed) {
            sdpObserver.onSetFailure("disposed");
            return;
        }
        remoteDescription = description;
        sdpObserver.onSetSuccess();
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /** A candidate is taken only once the remote description is set. */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (disposed || remoteDescription == null) {
            return false;
        }
        remoteCandidates.add(candidate);
        return true;
    }

    /**
     * The offer holds only m, mid, direction, msid and rid lines with the fixed format 96;
     * WebRTC's also carries codecs, ICE credentials and fingerprints.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (disposed) {
            sdpObserver.onCreateFailure("disposed");
            return;
        }
        StringBuilder sdp = new StringBuilder("v=0\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (Map.Entry<RtpSender, RtpTransceiver.RtpTransceiverInit> e : senders.entrySet()) {
            RtpTransceiver.RtpTransceiverInit init = e.getValue();
            section(sdp, e.getKey().track().kind(), "96", e.getKey().track(), String.valueOf(mid++), direction(init.direction), init);
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /** Answers each m-section of the remote offer with the first unused sender of its kind, if any. */
    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (disposed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer");
            return;
        }
        // Like the offer, the answer lacks the codec, ICE and fingerprint lines WebRTC writes, and
        // echoes each offered format list as given.
        StringBuilder sdp = new StringBuilder("v=0\r\ns=-\r\nt=0 0\r\n");
        List<String[]> offered = new ArrayList<>(); // kind, mid, direction, formats of each remote m-section
        for (String line : remoteDescription.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                String[] media = line.substring(2).split(" ", 4);
                offered.add(new String[] {media[0], "", "sendrecv", media[3]});
            } else if (!offered.isEmpty() && line.startsWith("a=mid:")) {
                offered.get(offered.size() - 1)[1] = line.substring(6);
            } else if (!offered.isEmpty() && line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
                offered.get(offered.size() - 1)[2] = line.substring(2);
            }
        }
        List<RtpSender> unused = new ArrayList<>(senders.keySet());
        for (String[] m : offered) {
            RtpSender sender = null;
            for (RtpSender s : unused) {
                if (s.track().kind().equals(m[0])) {
                    sender = s;
                    break;
                }
            }
            unused.remove(sender);
            String local = sender == null ? "recvonly" : direction(senders.get(sender).direction);
            boolean send = local.startsWith("send") && (m[2].equals("sendrecv") || m[2].equals("recvonly"));
            boolean receive = (local.equals("sendrecv") || local.equals("recvonly")) && m[2].startsWith("send");
            String answered = send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive");
            section(sdp, m[0], m[3], send ? sender.track() : null, m[1], answered, sender == null ? null : senders.get(sender));
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
    }

    private static String direction(RtpTransceiver.RtpTransceiverDirection direction) {
        return direction.name().replace("_", "").toLowerCase();
    }

    /** One m-section; with a track to send, its stream ids and, for more than one encoding, its simulcast layers by rid. */
    private static void section(StringBuilder sdp, String kind, String formats, MediaStreamTrack track, String mid, String direction, RtpTransceiver.RtpTransceiverInit init) {
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(formats).append("\r\n")
                .append("a=mid:").append(mid).append("\r\na=").append(direction).append("\r\n");
        if (track == null) {
            return;
        }
        for (String stream : init.streamIds) {
            sdp.append("a=msid:").append(stream).append(' ').append(track.id()).append("\r\n");
        }
        if (init.sendEncodings.size() > 1) {
            List<String> rids = new ArrayList<>();
            for (RtpParameters.Encoding encoding : init.sendEncodings) {
                sdp.append("a=rid:").append(encoding.rid).append(" send\r\n");
                rids.add(encoding.rid);
            }
            sdp.append("a=simulcast:send ").append(String.join(";", rids)).append("\r\n");
        }
    }

    /** A sender for the track with one encoding. */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        List<RtpParameters.Encoding> encodings = new ArrayList<>();
        encodings.add(new RtpParameters.Encoding(null, true, null));
        RtpSender sender = new RtpSender(track, new RtpParameters(encodings));
        senders.put(sender, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_RECV, streamIds, encodings));
        return sender;
    }

    /** A transceiver whose sender sends the init's encodings. */
    public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        RtpSender sender = new RtpSender(track, new RtpParameters(new ArrayList<>(init.sendEncodings)));
        senders.put(sender, init);
        // The transceiver returned is empty and not tied to the new sender, unlike WebRTC's, whose
        // getSender gives it.
        return new RtpTransceiver();
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders.keySet());
    }

    public void dispose() {
        disposed = true;
        senders.clear();
    }
}
