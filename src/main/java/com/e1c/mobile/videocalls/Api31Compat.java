/*
 * Wraps PackageManager.requestChecksums and the TrackChangeEvent.Builder setters. The two checksum
 * methods send the same request: a whole-file SHA-256 for the base APK only (includeSplits is
 * false), with the given trusted-installer list. The result arrives asynchronously at the listener
 * rather than as a return value. Each builder setter sets one field on the caller's builder and
 * returns nothing, so callers keep building on the same instance.
 */
package com.e1c.mobile.videocalls;

import android.content.pm.Checksum;
import android.content.pm.PackageManager;
import android.media.metrics.TrackChangeEvent;

import com.google.android.gms.internal.ads.ib;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public abstract class Api31Compat {
    /**
     * Both checked exceptions propagate to the caller, for example NameNotFoundException when
     * packageName is not installed. Nothing is caught here.
     */
    public static void requestChecksums(PackageManager manager, String packageName, ArrayList list, ib listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        manager.requestChecksums(
                        packageName,
                        /*includeSplits*/ false,
                        /*required*/ Checksum.TYPE_WHOLE_SHA256,
                        /*trustedInstallers*/ list,
                        listener
        );
    }

    public static void resetTrackState(TrackChangeEvent.Builder builder) {
        // TRACK_STATE_OFF and TRACK_STATE_ON are the two track states. This method and
        // setTrackStateOn below choose between them.
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }
    public static void setTrackStateOn(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
    }

    public static void setVideoFrameRate(TrackChangeEvent.Builder builder, float frameRate) {
        builder.setVideoFrameRate(frameRate);
    }
    public static void setTrackChangeReason(TrackChangeEvent.Builder builder, int reason) {
        builder.setTrackChangeReason(reason);
    }

    public static void setContainerMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setContainerMimeType(mimeType);
    }
    public static void setSampleMimeType(TrackChangeEvent.Builder builder, String mimeType) {
        builder.setSampleMimeType(mimeType);
    }
    public static void setCodecName(TrackChangeEvent.Builder builder, String name) {
        builder.setCodecName(name);
    }

    public static void setAudioSampleRate(TrackChangeEvent.Builder builder, int sampleRate) {
        builder.setAudioSampleRate(sampleRate);
    }
    public static void setLanguage(TrackChangeEvent.Builder builder, String language) {
        builder.setLanguage(language);
    }
    public static void setLanguageRegion(TrackChangeEvent.Builder builder, String region) {
        builder.setLanguageRegion(region);
    }

    /**
     * Takes the same arguments and sends the same request as requestChecksums above. Each call
     * starts a separate asynchronous request with its own listener callbacks.
     */
    public static void requestChecksumsAgain(PackageManager manager, String packageName, ArrayList list, ib listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        manager.requestChecksums(
                packageName,
                /*includeSplits*/ false,
                /*required*/ Checksum.TYPE_WHOLE_SHA256,
                /*trustedInstallers*/ list,
                listener
        );
    }
}
