// Stand-in for WebRTC's VideoFrame (the engine is not run here); type only.
package org.webrtc;

public class VideoFrame {
}
