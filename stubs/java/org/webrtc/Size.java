/* Stand-in for the WebRTC engine's org.webrtc.Size. */
package org.webrtc;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
