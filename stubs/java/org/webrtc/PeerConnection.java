/* Stand-in for the WebRTC engine's org.webrtc.PeerConnection (its served build runs on Android only). It keeps the
 * tracks and senders it is given and answers its observers as the engine would; events the network
 * would raise are raised by calling observer. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }
    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }
    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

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
    private final List<RtpSender> senders = new ArrayList<>();
    private boolean disposed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        if (disposed) {
            sdpObserver.onSetFailure("disposed");
            return;
        }
        sdpObserver.onSetSuccess();
    }

    /** A sender for the track with one encoding. */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        List<RtpParameters.Encoding> encodings = new ArrayList<>();
        encodings.add(new RtpParameters.Encoding(null, true, null));
        RtpSender sender = new RtpSender(track, new RtpParameters(encodings));
        senders.add(sender);
        return sender;
    }

    /** A transceiver whose sender sends the init's encodings. */
    public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        RtpSender sender = new RtpSender(track, new RtpParameters(new ArrayList<>(init.sendEncodings)));
        senders.add(sender);
        return new RtpTransceiver();
    }

    public List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    public void dispose() {
        disposed = true;
        senders.clear();
    }
}
