/*
 * Playback states as an enum; Paused is the only value.
 */
package com.mivorio.dev705718.app767199;

public class AudioPlayback {
    public enum PlaybackState {
        Paused
    }
}
