package com.e1c.mobile;

/**
 * What chooses a call's audio output; videocalls.RtcAudioManager is the one the calls use.
 */
public interface AudioDeviceController {
}
