/* Stand-in for the WebRTC engine's org.webrtc.RtpParameters: a sender's encodings. */
package org.webrtc;

import java.util.List;

public class RtpParameters {
    public static class Encoding {
        public String rid;
        public boolean active;
        public Double scaleResolutionDownBy;
        public Integer maxBitrateBps;

        public Encoding(String rid, boolean active, Double scaleResolutionDownBy) {
            this.rid = rid;
            this.active = active;
            this.scaleResolutionDownBy = scaleResolutionDownBy;
        }
    }

    public final List<Encoding> encodings;

    /**
     * Only encodings are kept; WebRTC's also carries codecs and transactionId.
     */
    RtpParameters(List<Encoding> encodings) {
        this.encodings = encodings;
    }
}
