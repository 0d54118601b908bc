/* Stand-in for the WebRTC engine's org.webrtc.RtpSender: holds its track and the parameters last set. */
package org.webrtc;

import java.util.ArrayList;

public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters;

    RtpSender(MediaStreamTrack track, RtpParameters parameters) {
        this.track = track;
        this.parameters = parameters;
    }

    public MediaStreamTrack track() {
        return track;
    }

    /** A copy, as the engine gives: edits count only once passed to setParameters. */
    public RtpParameters getParameters() {
        return new RtpParameters(new ArrayList<>(parameters.encodings));
    }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }
}
