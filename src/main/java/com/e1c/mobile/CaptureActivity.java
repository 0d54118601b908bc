/*
 * Runs a full-screen capture screen for a native caller in one of three modes chosen by an
 * integer: photo (0) through a camera controller, audio (1) through a helper supplied by native
 * code, and video (2) through MediaRecorder. The static show method packs the caller's handle and
 * options into intent extras, and onCreate unpacks them and builds every view in code; camera
 * modes also create the controller class that getCameraClass picks by reflection. Taps go through
 * onClick, which moves from capture to a review screen (playback, OK and close buttons) and then
 * to finish, while resumeCapture steps back from review to capture. Each exit path first sets
 * outputPath, resultMimeType, resultCode and resultMessage, and onDestroy passes those to native
 * code once. Camera modes lock the activity to portrait and show rotation by turning individual
 * controls, using the static rotation fields.
 */
package com.e1c.mobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;

import ua.com.tracktor.qtee.R;

public class CaptureActivity extends ComponentActivity implements View.OnClickListener {
    public static final String MULTIMEDIA_DIR = "multimedia";
    public static final String VIDEO_DIR = MULTIMEDIA_DIR + "/video";
    /**
     * These are subdirectories of the cache directory; onCreate empties the whole multimedia
     * directory on each launch.
     */
    public static final String PHOTO_DIR = MULTIMEDIA_DIR + "/photo";
    /**
     * Caches the controller class chosen by getCameraClass. Because it is static, the choice is
     * made once per process, unless the lookup failed and left it null.
     */
    public static Class cameraClass;
    /**
     * onCreate sets this to the starting rotation in degrees, or to 270 on a device whose natural
     * orientation is not portrait.
     */
    public static int baseRotation = 0;
    /**
     * Holds the current UI angle (0, 90, 180 or 270) that getCameraRotation and the layout methods
     * read. It is static, so it keeps its value between launches until onCreate resets it from
     * deviceRotation in camera modes.
     */
    public static int rotationDegrees = 0;
    /**
     * onCreate copies this from Utils.isPortraitNatural. When it is false, adjustRotation shifts
     * every view angle by 90 degrees, and getCameraRotation uses its landscape branches.
     */
    public static boolean isPortraitSensor = true;
    /**
     * show reads the caller's display rotation index into this field before starting the intent,
     * and onCreate multiplies it by 90.
     */
    public static int deviceRotation = 0;

    static {
        int firstValue = FirstInitializer.value;
        int secondValue = SecondInitializer.value;
    }

    /**
     * Used only by formatTime, which sets it to UTC so that milliseconds read as a plain duration
     * with no local offset added.
     */
    public final Calendar calendar = Calendar.getInstance();
    public final TimeZone timeZone = TimeZone.getTimeZone("UTC");
    public CameraController cameraImpl;
    public CaptureContainer previewContainer;
    public CaptureContainer playbackContainer;
    public PreviewImageView cameraPreview;
    public PhotoDecoder photoDecoder;
    public ImageButton actionButton;
    public ProgressBar progressBar;
    public FrameLayout rootLayout;
    public DeviceOrientationListener orientationListener;
    public ImageButton closeButton;
    public ImageButton switchCameraButton;
    public ImageButton flashButton;
    public ImageButton okButton;
    public Chronometer timer;
    /**
     * Opaque handle from show. A nonzero value means a result is still owed to native code;
     * onDestroy clears it after delivering the result.
     */
    public long nativeHandle;
    /**
     * 0 is photo, 1 is audio and 2 is video, as onCreate, onClick and resumeCapture branch on it.
     * In resumeCapture any other value falls to the photo branch.
     */
    public int mode;
    public int width, height;
    public int quality;
    public String photostamp;
    public int audioFormat;
    public int audioSampleRate;
    public int audioBitRate;
    public boolean audioStereo;
    public boolean startRecording;
    public boolean disableListening;
    public boolean backRecording;
    public boolean monochrome;
    public boolean autoRotate;
    /**
     * Playback progress is timed by the wall clock: playbackStartTime is when play was last
     * pressed, and playbackPosition is the milliseconds already played before that moment.
     */
    public long playbackStartTime;
    public long playbackPosition;
    public MediaRecorder recorder;
    /**
     * Runs RecordTimerTask every 500 ms during audio recording; stopRecording cancels and purges
     * it.
     */
    public Timer recordTimer;
    public String audioOutputPath;
    public String outputPath;
    public String resultMimeType;
    /**
     * Stays 0 (success) unless an exit path sets another value: 1 for back, 2 from
     * finishWithError, 3 from finishWithFailure, 4 from finishCancelled, 5 when there is no audio
     * helper, or the helper's own nonzero code from startAudioRecording.
     */
    public int resultCode = 0;
    public String resultMessage;
    public int lastRotation = -1;
    public int flashMode;
    /**
     * recordingActive marks a recorder that was prepared and needs a reset, or an audio session
     * that was started. isRecording is the flag the stop paths test. previewActive is true while
     * the live camera preview is shown rather than a review.
     */
    public boolean previewActive, recordingActive, isRecording, isPlaying;
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public ImageButton playButton;
    public Handler progressHandler;
    public TextView elapsedText;
    public TextView durationText;
    public ImageView micIcon;
    /**
     * Holds the elapsedRealtime value at which onPause stopped the audio chronometer; 0 means
     * there is no paused time for onResume to make up.
     */
    public long pausedTime;

    /**
     * Maps rotationDegrees and the sensor's natural orientation to a camera rotation, mirrored for
     * the front camera. Example: at 90 degrees on a landscape-natural device, the front camera
     * gets 270 and the back camera 90; on a portrait-natural device both get 0. Any angle other
     * than 0, 90, 180 or 270 returns 0.
     */
    public static int getCameraRotation(boolean isCurrentCameraFront) {
        if (rotationDegrees != 0) {
            if (rotationDegrees == 90) {
                return isPortraitSensor ? 0 : isCurrentCameraFront ? 270 : 90;
            } else if (rotationDegrees == 180) {
                return isPortraitSensor ? isCurrentCameraFront ? 270 : 90 : 180;
            } else if (rotationDegrees == 270) {
                return isPortraitSensor ? 180 : isCurrentCameraFront ? 90 : 270;
            } else {
                return 0;
            }
        } else {
            return isPortraitSensor ? isCurrentCameraFront ? 90 : 270 : 0;
        }
    }

    /**
     * Builds a 300 ms rotation about the given pivot that stays at its end angle afterwards. The
     * two 0/270 cases are rewritten through 360 so the view turns the short 90-degree way: 0→270
     * becomes 360→270 instead of a 270-degree sweep, and 270→0 becomes 270→360.
     */
    public static RotateAnimation createRotateAnimation(float pivotX, float pivotY, int fromDegrees, int toDegrees) {
        if (fromDegrees == 0 && toDegrees == 270) {
            fromDegrees = 360;
        } else if (fromDegrees == 270 && toDegrees == 0) {
            toDegrees = 360;
        }

        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setFillEnabled(true);

        return rotateAnimation;
    }

    public static FrameLayout.LayoutParams createTimerParams(int rotation) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);

        // The raw values are Gravity combinations: RIGHT|CENTER_VERTICAL at 90,
        // LEFT|CENTER_VERTICAL at 270, BOTTOM|CENTER_HORIZONTAL at 180, and TOP|CENTER_HORIZONTAL
        // for any other angle. The chronometer itself is wrap-content in both dimensions.
        layoutParams.gravity = rotation == 90 ? 21 : rotation == 270 ? 19 : rotation == 180 ? 81 : 49;

        return layoutParams;
    }

    /**
     * Picks the camera implementation by reflection: CameraNewImpl when the SDK is at least 22 and
     * its static isCamera2ApiSupported returns true, otherwise CameraOldImpl. An exception from
     * the reflective call is printed and skips the fallback, so null is returned and the next call
     * tries again.
     */
    public static Class getCameraClass() {
        if (cameraClass == null) {
            try {
                if (Build.VERSION.SDK_INT >= 22
                        && (Boolean) CameraNewImpl.class.getDeclaredMethod("isCamera2ApiSupported").invoke(null)) {
                    cameraClass = CameraNewImpl.class;
                }

                if (cameraClass == null) {
                    cameraClass = CameraOldImpl.class;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return cameraClass;
    }

    /**
     * Counts cameras through the legacy Camera API and reports any exception from that count as
     * "no camera".
     */
    public static boolean isCameraSupported() {
        DeviceToolsManager.ensureInitialized();
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls the chosen implementation's static isSpecificDeviceCameraSupported(int) by reflection.
     * A null class, a missing method, a failed call or a non-true result all give false.
     */
    public static boolean isSpecificDeviceCameraSupported(int cameraType) {
        if (isCameraSupported()) {
            DeviceToolsManager.ensureInitialized();
            try {
                Class cameraClass = getCameraClass();
                Method method = cameraClass.getDeclaredMethod("isSpecificDeviceCameraSupported", Integer.TYPE);
                return Boolean.TRUE.equals(method.invoke(cameraClass, cameraType));
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the implementation's static getSupportedCameraResolutions(int) array. It returns
     * null when the camera type is unsupported or the reflective call fails, so callers must
     * handle null.
     */
    public static int[] getSupportedCameraResolutions(int type) {
        if (isSpecificDeviceCameraSupported(type)) {
            DeviceToolsManager.ensureInitialized();
            try {
                Class cameraClass = getCameraClass();
                Method method = cameraClass.getDeclaredMethod("getSupportedCameraResolutions", Integer.TYPE);

                return (int[]) method.invoke(cameraClass, type);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Starts this activity from App.sActivity. Only the extras for the given mode are written, and
     * onCreate reads only those same keys. Both camera modes carry the camera type, and video mode
     * passes quality as its only other option.
     */
    public static void show(long handle, int mode, int deviceType, int width, int height, int quality,
                            boolean grayscale, int flashlight, String photostamp, String audioOutputFilePath,
                            int audioFormat, boolean stereo, int sampleRate, int bitRate, boolean startRecording,
                            boolean disableListening, boolean autorotate, boolean backRecording) {
        DeviceToolsManager.ensureInitialized();
        boolean initialized = Utils.initialized;
        // Stores the caller display's rotation index (0 to 3) before the new portrait-locked
        // activity exists; onCreate converts it to degrees.
        deviceRotation = App.sActivity.getWindowManager().getDefaultDisplay().getRotation();
        Intent i = new Intent(App.sActivity, CaptureActivity.class);
        Bundle extras = new Bundle();

        extras.putLong("native", handle);
        extras.putInt("mode", mode);

        switch (mode) {
            case 0:
            case 2:
                extras.putInt("camera_type", deviceType);
                break;
        }

        switch (mode) {
            case 0:
                extras.putInt("width", width);
                extras.putInt("height", height);
                extras.putInt("quality", quality);
                extras.putBoolean("monochrome", grayscale);
                extras.putInt("flashlight", flashlight);
                extras.putString("photostamp", photostamp);
                extras.putBoolean("autorotate", autorotate);
                break;
            case 1:
                extras.putString("audio_output_filepath", audioOutputFilePath);
                extras.putInt("audio_format", audioFormat);
                extras.putBoolean("audio_stereo", stereo);
                extras.putInt("audio_sample_rate", sampleRate);
                extras.putInt("audio_encoding_bit_rate", bitRate);
                extras.putBoolean("startrecording", startRecording);
                extras.putBoolean("disablelistening", disableListening);
                extras.putBoolean("back_recording", backRecording);
                break;
            case 2:
                extras.putInt("quality", quality);
                break;
        }

        switch (mode) {
            case 0:
            case 2:
                // Camera screens are kept out of the recents list. The audio screen uses
                // single-top, so a launch while an instance is already on top reuses that
                // instance.
                i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                break;
            case 1:
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
        }

        i.putExtras(extras);
        // Restricts the intent to this app's own package.
        i.setPackage(App.sActivity.getPackageName());
        App.sActivity.startActivity(i);
    }

    /**
     * Tears down the photo review by emptying and detaching both containers and forgetting the
     * preview and review buttons. It returns early when no review is up, and it expects
     * playbackContainer to be set whenever previewContainer is.
     */
    public final void releaseCameraViews() {
        if (previewContainer == null)
            return;

        previewContainer.removeAllViews();
        cameraPreview = null;
        rootLayout.removeView(previewContainer);
        previewContainer = null;
        playbackContainer.removeAllViews();
        okButton = null;
        closeButton = null;
        rootLayout.removeView(playbackContainer);
        playbackContainer = null;
    }

    /**
     * Stops video playback in order: progress callbacks are removed before the player is released,
     * so none run against a released player. The player is cleaned up even when no container
     * exists; the review container and its controls are removed only if present.
     */
    public final void releasePlaybackViews() {
        isPlaying = false;
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (previewContainer == null)
            return;

        previewContainer.removeAllViews();
        okButton = null;
        closeButton = null;
        seekBar = null;
        elapsedText = null;
        durationText = null;
        playButton = null;
        rootLayout.removeView(previewContainer);
        previewContainer = null;
    }

    /**
     * The close button is a 48 dp square with 10 dp margins. Outside photo capture it always sits
     * top-left. During capture it moves to the corner that matches the rotation: 90 gives
     * top-right, 270 bottom-left and 180 bottom-right.
     */
    public final FrameLayout.LayoutParams createCloseButtonParams(int rotation, boolean photoCapture) {
        int size = Utils.dpToPx(this, 48);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Utils.dpToPx(this, 10);
        params.setMargins(margin, margin, margin, margin);
        params.gravity = !photoCapture ? Gravity.LEFT | Gravity.TOP :
                rotation == 90 ? Gravity.RIGHT | Gravity.TOP :
                        rotation == 270 ? Gravity.LEFT | Gravity.BOTTOM :
                                rotation == 180 ? Gravity.RIGHT | Gravity.BOTTOM :
                                        Gravity.LEFT | Gravity.TOP;

        return params;
    }

    /**
     * Formats a duration by treating the milliseconds as a UTC instant, so no zone offset is
     * added. Example: 75,000 ms becomes "01:15"; 3,725,000 ms has hour 1 and becomes "01:02:05".
     * Negative input shows as "00:00".
     */
    public final String formatTime(long millis) {
        if (millis < 0) {
            millis = 0;
        }

        Date date = new Date(millis);
        calendar.setTimeZone(timeZone);
        calendar.setTime(date);

        boolean over60m = calendar.get(Calendar.HOUR) != 0;
        SimpleDateFormat formatter = new SimpleDateFormat(over60m ? "HH:mm:ss" : "mm:ss");
        formatter.setTimeZone(timeZone);

        return formatter.format(date);
    }

    /**
     * Moves the controls to a new angle; orientation is the previous angle and degrees the new
     * one. Layout params are swapped first so each button lands in its new position, and then each
     * button animates from the old angle to the new one. On the capture screen the close button is
     * re-placed and animated; when a review container exists, the container is turned instead.
     */
    public final void rotateViews(int orientation, int degrees) {
        toString();
        if (actionButton != null) {
            actionButton.setLayoutParams(createMainButtonParams(degrees));
        }
        if (switchCameraButton != null) {
            switchCameraButton.setLayoutParams(createSwitchButtonParams(degrees));
        }
        if (flashButton != null) {
            flashButton.setLayoutParams(createFlashButtonParams(degrees));
        }
        if (mode == 2 && timer != null) {
            timer.setLayoutParams(createTimerParams(degrees));
        }
        if (mode != 1 && previewContainer == null && closeButton != null) {
            closeButton.setLayoutParams(createCloseButtonParams(degrees, true));
        }

        // Both angles pass through adjustRotation, so on landscape-natural devices the animation
        // angles sit 90 degrees off the layout angle.
        int oldOrientation = adjustRotation(orientation);
        int newOrientation = adjustRotation(degrees);

        if (actionButton != null) {
            // Resetting the rotation property to 0 makes the fill-after animation the only turn
            // applied; without it, the rotation set when the button was created would add to the
            // animated angle.
            actionButton.setRotation(0);
            // The pivot is half the width and height (>> 1 halves), so the button turns in place.
            actionButton.startAnimation(createRotateAnimation(actionButton.getWidth() >> 1, actionButton.getHeight() >> 1,
                    oldOrientation, newOrientation));
        }
        if (flashButton != null) {
            flashButton.setRotation(0);
            flashButton.startAnimation(createRotateAnimation(flashButton.getWidth() >> 1, flashButton.getHeight() >> 1,
                    oldOrientation, newOrientation));
        }
        if (switchCameraButton != null) {
            switchCameraButton.setRotation(0);
            switchCameraButton.startAnimation(createRotateAnimation(switchCameraButton.getWidth() >> 1,
                    switchCameraButton.getHeight() >> 1, oldOrientation, newOrientation));
        }
        if (mode == 2 && timer != null) {
            // The chronometer is turned by setting its rotation property directly, with no
            // animation.
            timer.setPivotX(timer.getWidth() >> 1);
            timer.setPivotY(timer.getHeight() >> 1);
            timer.setRotation(newOrientation);
        }
        // Review containers are turned at once, with no animation.
        if (previewContainer != null) {
            previewContainer.setRotation(newOrientation);

            if (playbackContainer != null) {
                playbackContainer.setRotation(newOrientation);
            }
        } else if (closeButton != null) {
            closeButton.setRotation(0);
            closeButton.startAnimation(createRotateAnimation(closeButton.getWidth() >> 1, closeButton.getHeight() >> 1,
                    oldOrientation, newOrientation));
        }
    }

    /**
     * Adds a green 64 dp OK button at the bottom end of the given container. Its clicks reach
     * onClick, which recognises it by comparing the view with okButton.
     */
    public final void addOkButton(FrameLayout container) {
        okButton = new ImageButton(this);
        okButton.setBackgroundResource(R.drawable.round_btn_back_green);
        okButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_ok));
        okButton.setOnClickListener(this);
        int size = Utils.dpToPx(this, 64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Utils.dpToPx(this, 10);
        params.setMargins(margin, margin, margin, margin);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        container.addView(okButton, params);
    }

    /**
     * Creates the close button only while the field is null, so repeated calls do nothing. Camera
     * capture screens and the audio screen get the plain background; a review in mode 0 or 2 with
     * photoCapture false gets the grey one. On capture screens the button is also turned to the
     * current adjusted angle.
     */
    public final void addCloseButton(FrameLayout container, boolean photoCapture) {
        if (closeButton == null) {
            closeButton = new ImageButton(this);
            closeButton.setBackgroundResource(photoCapture || mode == 1 ? R.drawable.round_btn_back
                    : R.drawable.round_btn_back_grey);
            closeButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_close));
            closeButton.setOnClickListener(this);
            container.addView(closeButton, createCloseButtonParams(rotationDegrees, photoCapture));
            if (photoCapture) {
                closeButton.setRotation(adjustRotation(rotationDegrees));
            }
        }
    }

    /**
     * Ends the screen with code 2 and the given message, dropping any output path and MIME type.
     * finishWithFailure below does the same with code 3.
     */
    public final void finishWithError(String message) {
        outputPath = null;
        resultMimeType = null;
        resultCode = 2;
        resultMessage = message;
        finish();
    }

    /**
     * Converts a UI angle for a device whose natural orientation is landscape by adding 90 and
     * wrapping below 360; portrait-natural devices get the angle unchanged. Example: 270 becomes 0
     * and 90 becomes 180.
     */
    public final int adjustRotation(int rotation) {
        if (isPortraitSensor) {
            return rotation;
        }
        int newRotation = rotation + 90;
        while (newRotation >= 360)
            newRotation -= 360;
        return newRotation;
    }

    /**
     * Creates the 64 dp action button only while the field is null. Audio mode gets the grey
     * background. Photo mode shows the capture icon with 3 dp padding and FIT_CENTER; the other
     * modes show the record icon. The button is placed for the current rotation and turned to
     * match it.
     */
    public final void addActionButton() {
        toString();
        Objects.toString(actionButton);
        if (actionButton == null) {
            actionButton = new ImageButton(this);
            actionButton.setBackground(ContextCompat.getDrawable(this, mode == 1 ? R.drawable.round_btn_back_grey : R.drawable.round_btn_back));
            actionButton.setImageDrawable(ContextCompat.getDrawable(this, mode == 0 ? R.drawable.photo_capture : R.drawable.record_start));
            actionButton.setOnClickListener(this);
            if (mode == 0) {
                int padding = Utils.dpToPx(this, 3);

                actionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                actionButton.setPadding(padding, padding, padding, padding);
            }
            rootLayout.addView(actionButton, createMainButtonParams(rotationDegrees));
            actionButton.setRotation(adjustRotation(rotationDegrees));
        }
    }

    public final void finishWithFailure(String message) {
        outputPath = null;
        resultMimeType = null;
        resultCode = 3;
        resultMessage = message;
        finish();
    }

    /**
     * Shows or hides the capture controls; passing false sends everything to removeControls. Each
     * control is created only while its field is null, so repeated calls do not stack buttons.
     */
    public final void setupControls(boolean show) {
        if (show) {
            toString();
            addCloseButton(rootLayout, true);
            addActionButton();

            boolean hasSeveralCameras = false;

            // Any failure while asking hasSeveralCameras leaves the switch button hidden.
            try {
                Class cameraClass = getCameraClass();
                Method method = cameraClass.getDeclaredMethod("hasSeveralCameras");
                hasSeveralCameras = Boolean.TRUE.equals(method.invoke(cameraClass));
            } catch (Exception e) {
            }

            // The switch button gets a ButtonClickListener instead of this activity, so onClick
            // never sees its taps.
            if (hasSeveralCameras && switchCameraButton == null) {
                switchCameraButton = new ImageButton(this);
                switchCameraButton.setBackgroundResource(R.drawable.round_btn_back);
                switchCameraButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.camera_switch));
                rootLayout.addView(switchCameraButton, createSwitchButtonParams(rotationDegrees));
                switchCameraButton.setOnClickListener(new ButtonClickListener(1, this));
                switchCameraButton.setRotation(adjustRotation(rotationDegrees));
            }
            if (mode == 0) {
                // The flash button needs both the system flash feature and a controller that
                // reports a flash. A null cameraImpl also keeps the button hidden.
                boolean s = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && cameraImpl != null && cameraImpl.hasFlash();
                if (s && flashButton == null) {
                    flashButton = new ImageButton(this);
                    flashButton.setBackgroundResource(R.drawable.round_btn_back);
                    // flashMode 0 and 1 each pick their own drawable, and any other value picks
                    // the third.
                    int drawable = flashMode == 0 ? R.drawable.camera_flash_off_btn
                            : flashMode == 1 ? R.drawable.camera_flash_on_btn
                            : R.drawable.camera_flash_auto_btn;
                    flashButton.setImageDrawable(ContextCompat.getDrawable(this, drawable));
                    flashButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    rootLayout.addView(flashButton, createFlashButtonParams(rotationDegrees));
                    flashButton.setOnClickListener(new ButtonClickListener(2, this));
                    flashButton.setRotation(adjustRotation(rotationDegrees));
                }
            }
            if (mode == 2) {
                addChronometer();
            }
        } else {
            removeControls();
        }
    }

    /**
     * The main button sits bottom-centre, except at 180 degrees, where it moves to top-centre.
     */
    public final FrameLayout.LayoutParams createMainButtonParams(int rotation) {
        toString();
        int size = Utils.dpToPx(this, 64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Utils.dpToPx(this, 10);
        params.setMargins(margin, margin, margin, margin);
        params.gravity = rotation == 180 ? Gravity.CENTER_HORIZONTAL | Gravity.TOP :
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        return params;
    }

    /**
     * The switch button sits bottom-right, or top-left at 180 degrees.
     */
    public final FrameLayout.LayoutParams createSwitchButtonParams(int rotation) {
        int size = Utils.dpToPx(this, 56);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Utils.dpToPx(this, 10);
        params.setMargins(margin, margin, margin, margin);
        params.gravity = rotation == 180 ? Gravity.LEFT | Gravity.TOP : Gravity.RIGHT | Gravity.BOTTOM;

        return params;
    }

    /**
     * Adds the 18 dp white chronometer used while recording video, and only once. In mode 2,
     * removeControls removes it again.
     */
    public final void addChronometer() {
        if (timer == null) {
            timer = new Chronometer(this);
            timer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            timer.setTextColor(-1);
            rootLayout.addView(timer, createTimerParams(rotationDegrees));
            timer.setPivotX(timer.getWidth() >> 1);
            timer.setPivotY(timer.getHeight() >> 1);
            timer.setRotation(adjustRotation(rotationDegrees));
        }
    }

    /**
     * The flash button sits bottom-left by default, top-right at 180 degrees and top-left at 270.
     */
    public final FrameLayout.LayoutParams createFlashButtonParams(int rotation) {
        int size = Utils.dpToPx(this, 56);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Utils.dpToPx(this, 10);
        params.setMargins(margin, margin, margin, margin);
        params.gravity = rotation == 180 ? Gravity.RIGHT | Gravity.TOP :
                rotation == 270 ? Gravity.LEFT | Gravity.TOP :
                        Gravity.LEFT | Gravity.BOTTOM;

        return params;
    }

    /**
     * Returns the audio review to its stopped look. Setting isPlaying to false makes the next
     * play-button tap start playback.
     */
    public final void showPlayButton() {
        isPlaying = false;
        micIcon.setImageResource(R.drawable.speaker_off);
        playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_start));
    }

    /**
     * Ends the screen with code 4, no output and no message.
     */
    public final void finishCancelled() {
        resultMimeType = null;
        outputPath = null;
        resultCode = 4;
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back first tries resumeCapture, so from a review screen it returns to capture instead of
        // leaving. Only when there is nothing to go back to does it stop a running audio recording
        // and finish with code 1.
        if (!resumeCapture()) {
            if (mode == 1 && isRecording) {
                stopRecording();
            }
            outputPath = null;
            resultMimeType = null;
            resultCode = 1;
            removeControls();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The close button behaves exactly like back, whatever the mode.
        if (view == closeButton) {
            onBackPressed();
            return;
        }

        switch (mode) {
            case 0:
                // During the photo preview, a tap takes a picture only when the controller reports
                // it is ready. The controls are removed before takePicture, so they are gone while
                // the picture is taken.
                if (previewActive) {
                    if (cameraImpl.isReady()) {
                        removeControls();
                        cameraImpl.takePicture();
                    }
                } else if (view == okButton) {
                    // With no photoDecoder set, the screen finishes at once with image/jpeg and
                    // whatever outputPath already holds. Otherwise it shows an indeterminate white
                    // spinner and stops the window from taking touches; while the spinner exists,
                    // resumeCapture refuses to go back to the preview.
                    if (photoDecoder == null) {
                        releaseCameraViews();
                        resultMimeType = "image/jpeg";
                        resultCode = 0;
                        finish();
                    } else {
                        progressBar = new ProgressBar(this);
                        progressBar.setIndeterminate(true);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                        params.gravity = Gravity.CENTER;
                        rootLayout.addView(progressBar, params);
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    }
                }
                break;
            case 1:
                if (view == actionButton) {
                    if (isRecording) {
                        onRecordingStopped();
                    } else {
                        startAudioRecording();
                    }
                } else if (view == playButton) {
                    // On pause, the position advances by the wall-clock time since play was
                    // pressed, capped at the duration. Example: position 2,000 ms, play at
                    // t=10,000 and pause at t=13,500 give 5,500 ms on both the label and the seek
                    // bar.
                    if (isPlaying && mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            // pause
                            long now = System.currentTimeMillis();
                            playbackPosition = Math.min(playbackPosition + (now - playbackStartTime), mediaPlayer.getDuration());
                            elapsedText.setText(formatTime(playbackPosition));
                            seekBar.setProgress((int) playbackPosition);
                            playbackStartTime = now;

                            mediaPlayer.pause();
                            showPlayButton();
                        }
                    } else {
                        if (mediaPlayer != null) {
                            // Play resets the wall-clock reference, so the next pause counts only
                            // the time played from now.
                            mediaPlayer.start();

                            // play
                            playbackStartTime = System.currentTimeMillis();
                            isPlaying = true;
                            micIcon.setImageResource(R.drawable.speaker_on);
                            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_pause));
                        }
                    }
                } else if (view == okButton) {
                    // OK in audio mode returns the recorded file; audioFormat 0 is reported as
                    // audio/mp4 and any other value as audio/wav.
                    releaseAudioViews();
                    resultMimeType = audioFormat == 0 ? "audio/mp4"
                            : "audio/wav";
                    resultCode = 0;
                    finish();
                }
                break;
            case 2:
                // In video mode, the action button starts or stops recording while the preview is
                // live; after a stop, the play, OK and close buttons act on the review.
                if (previewActive) {
                    if (view == actionButton) {
                        if (cameraImpl.isReady()) {
                            if (isRecording) {
                                // The stop runs in this order: remove the controls, stop and
                                // release the recorder (which clears outputPath if the stop
                                // fails), pause the camera, then clear the root layout before the
                                // review is built.
                                previewActive = false;

                                // release recording views
                                removeControls();
                                releaseRecorder();

                                cameraImpl.onPause();

                                rootLayout.removeAllViews();

                                // The review is a full-size container holding the play, OK and
                                // close buttons, two time labels and a seek bar. The playback
                                // texture view is inserted at index 0 so it lies under the
                                // controls, progress updates start after 50 ms, and break skips
                                // resumeCapture.
                                if (outputPath != null) {
                                    playbackPosition = 0;
                                    previewContainer = new CaptureContainer(this);
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                                    params.gravity = Gravity.CENTER;
                                    rootLayout.addView(previewContainer, params);
                                    playButton = new ImageButton(this);
                                    playButton.setBackgroundResource(R.drawable.round_btn_back);
                                    playButton.setOnClickListener(this);
                                    int size = Utils.dpToPx(this, 96);
                                    FrameLayout.LayoutParams playButtonParams = new FrameLayout.LayoutParams(size, size);
                                    playButtonParams.gravity = Gravity.CENTER;
                                    previewContainer.addView(playButton, playButtonParams);

                                    // controls
                                    addOkButton(previewContainer);
                                    addCloseButton(previewContainer, false);

                                    // description views
                                    int padding = Utils.dpToPx(this, 10);

                                    // create elapsedText
                                    elapsedText = new TextView(this);
                                    elapsedText.setTextSize(20);
                                    elapsedText.setText("00:00"); // mm:ss
                                    elapsedText.setTextColor(Color.WHITE);
                                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-2, -2);
                                    params1.gravity = Gravity.BOTTOM | Gravity.LEFT;
                                    params1.rightMargin = padding * 3;
                                    params1.leftMargin = padding * 3;
                                    params1.bottomMargin = Utils.dpToPx(this, 108);
                                    previewContainer.addView(elapsedText, params1);
                                    // create durationText
                                    durationText = new TextView(this);
                                    durationText.setTextSize(20);
                                    durationText.setTextColor(Color.WHITE);

                                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-2, -2);
                                    params2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                    params2.rightMargin = padding * 3;
                                    params2.leftMargin = padding * 3;
                                    params2.bottomMargin = Utils.dpToPx(this, 108);
                                    previewContainer.addView(durationText, params2);
                                    // create seekBar
                                    seekBar = new SeekBar(this);

                                    seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));

                                    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(-1, -2);
                                    params3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                    params3.rightMargin = padding;
                                    params3.leftMargin = padding;
                                    params3.bottomMargin = Utils.dpToPx(this, 96);
                                    previewContainer.addView(seekBar, params3);

                                    resetPlayButton();

                                    // texture view for playback
                                    CameraTextureView textureView = new CameraTextureView(this);
                                    textureView.setOnClickListener(new ButtonClickListener(0, this));
                                    textureView.setSurfaceTextureListener(new SurfaceListener(this, textureView));
                                    FrameLayout.LayoutParams textureViewParams = new FrameLayout.LayoutParams(-1, -1);
                                    textureViewParams.gravity = Gravity.CENTER;
                                    previewContainer.addView(textureView, 0, textureViewParams);

                                    progressHandler = new Handler();
                                    progressHandler.postDelayed(new ProgressRunnable(this, 0), 50);

                                    previewContainer.setRotation(rotationDegrees);
                                    break;
                                }
                                // With no output file, the review is skipped and the preview
                                // restarts.
                                resumeCapture();
                            } else {
                                try {
                                    // The action button's listener is cleared before the recorder
                                    // is set up, and in this method it is restored only if setup
                                    // throws.
                                    actionButton.setOnClickListener(null);
                                    // Keeps the screen on while recording; releaseRecorder clears
                                    // the flag.
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    recorder = new MediaRecorder();
                                    cameraImpl.prepareRecorder(recorder);

                                    // Recording goes to a fresh .mp4 in the cache video directory,
                                    // which onCreate empties on each launch.
                                    File videoFile = Utils.createCacheFile(VIDEO_DIR, ".mp4");
                                    outputPath = videoFile != null ? videoFile.getAbsolutePath() : null;
                                    recorder.setOutputFile(outputPath);
                                    recorder.prepare();
                                    recordingActive = true;

                                    cameraImpl.startRecording(recorder);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    releaseRecorder();
                                    actionButton.setOnClickListener(this);
                                    break;
                                }
                                // The camera switch button is removed once recording has started.
                                if (switchCameraButton != null) {
                                    rootLayout.removeView(switchCameraButton);
                                    switchCameraButton = null;
                                }
                                actionButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.record_stop));
                                actionButton.setColorFilter(Color.RED);
                            }
                        }
                    }
                } else if (view == playButton) {
                    // Uses the same wall-clock pause bookkeeping as audio mode, but
                    // resetPlayButton also cancels the fade, so the button is visible while
                    // paused.
                    if (isPlaying && mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            // pause
                            long now = System.currentTimeMillis();
                            playbackPosition = Math.min(playbackPosition + (now - playbackStartTime), mediaPlayer.getDuration());
                            elapsedText.setText(formatTime(playbackPosition));
                            seekBar.setProgress((int) playbackPosition);
                            playbackStartTime = now;

                            mediaPlayer.pause();
                            resetPlayButton();
                        }
                    } else {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();

                            // play
                            playbackStartTime = System.currentTimeMillis();
                            isPlaying = true;

                            playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_pause));

                            // fade out the play button during playback
                            Animation animation = new AlphaAnimation(1f, 0f);
                            animation.setStartOffset(500);
                            animation.setDuration(1000);
                            animation.setFillAfter(true);
                            playButton.setAnimation(animation);
                        }
                    }
                } else if (view == okButton) {
                    // OK in video mode stops playback and returns the .mp4 path with code 0.
                    releasePlaybackViews();
                    resultMimeType = "video/mp4";
                    resultCode = 0;
                    finish();
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        try {
            // If this native call throws anything, the screen closes before it reads its extras.
            // nativeHandle is still 0 at that point, so onDestroy sends no result.
            PushNotificationService.NativeFake();
        } catch (Throwable e) {
            super.finish();
            return;
        }

        // Stays -1 in audio mode or when the intent carries no extras.
        int cameraType = -1;
        Bundle bundle = getIntent().getExtras();
        // Reads only the keys that show writes for this mode. A missing bundle leaves mode 0 with
        // every option at its default.
        if (bundle != null) {
            nativeHandle = bundle.getLong("native");
            mode = bundle.getInt("mode");
            switch (mode) {
                case 0:
                    cameraType = bundle.getInt("camera_type");
                    width = bundle.getInt("width");
                    height = bundle.getInt("height");
                    quality = bundle.getInt("quality");
                    monochrome = bundle.getBoolean("monochrome");
                    flashMode = bundle.getInt("flashlight");
                    photostamp = bundle.getString("photostamp");
                    autoRotate = bundle.getBoolean("autorotate");
                    break;
                case 1:
                    audioOutputPath = bundle.getString("audio_output_filepath");
                    audioFormat = bundle.getInt("audio_format");
                    audioStereo = bundle.getBoolean("audio_stereo");
                    audioSampleRate = bundle.getInt("audio_sample_rate");
                    audioBitRate = bundle.getInt("audio_encoding_bit_rate");
                    startRecording = bundle.getBoolean("startrecording");
                    disableListening = bundle.getBoolean("disablelistening");
                    backRecording = bundle.getBoolean("back_recording");
                    break;
                case 2:
                    cameraType = bundle.getInt("camera_type");
                    quality = bundle.getInt("quality");
                    break;
            }
        }

        rootLayout = new FrameLayout(this);
        rootLayout.setFitsSystemWindows(true);
        setContentView(rootLayout, new ViewGroup.LayoutParams(-1, -1));

        boolean initialized = Utils.initialized;
        // Empties the multimedia cache directory on every launch, so any files an earlier session
        // wrote there are deleted.
        Utils.clearDirectory(new File(Utils.getCacheDirectory() + "/" + MULTIMEDIA_DIR));

        // Builds the audio screen: a centred vertical column with the microphone image above a 50
        // dp black chronometer, on a white background, plus the close and action buttons.
        // Recording starts immediately when startRecording was requested.
        if (mode == 1) {
            // keep the orientation of the activity behind
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);

            // rootLayer
            LinearLayout rootLayer = new LinearLayout(this);
            rootLayer.setOrientation(LinearLayout.VERTICAL);
            rootLayer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
            FrameLayout.LayoutParams rootLayerParams = new FrameLayout.LayoutParams(-2, -2);
            rootLayerParams.gravity = Gravity.CENTER;

            rootLayout.addView(rootLayer, rootLayerParams);

            // micIcon
            micIcon = new ImageView(this);
            micIcon.setAdjustViewBounds(true);
            micIcon.setImageResource(R.drawable.microphone_off);
            LinearLayout.LayoutParams micIconParams = new LinearLayout.LayoutParams(Utils.dpToPx(this, 256), -2);
            micIconParams.gravity = Gravity.CENTER;

            rootLayer.addView(micIcon, micIconParams);

            // timer
            timer = new Chronometer(this);
            timer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
            timer.setGravity(Gravity.CENTER);
            timer.setTextColor(Color.BLACK);
            timer.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams timerParams = new LinearLayout.LayoutParams(-2, -2);

            rootLayer.addView(timer, timerParams);

            // controls
            addCloseButton(rootLayout, false);
            addActionButton();

            rootLayout.setBackgroundColor(Color.WHITE);

            if (startRecording) {
                startAudioRecording();
            }
        } else {
            // Camera modes start from the caller's rotation in degrees; for example, index 1 gives
            // 90. On landscape-natural devices, baseRotation is then overridden to 270.
            baseRotation = rotationDegrees = deviceRotation * 90;

            // The activity stays in portrait; rotation is shown by turning the controls, not by
            // the system.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            isPortraitSensor = Utils.isPortraitNatural;

            if (!isPortraitSensor) {
                baseRotation = 270;
            }

            rootLayout.setBackgroundColor(Color.BLACK);
            try {
                // Any failure while constructing the camera leaves cameraImpl null, and the screen
                // then ends with an error. This includes a null class from getCameraClass.
                cameraImpl = (CameraController) getCameraClass().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                cameraImpl = null;
            }
            if (cameraImpl != null) {
                // init receives every photo option; in video mode, width, height, monochrome,
                // flash and photostamp hold their defaults. Setting previewActive afterwards is
                // what lets the lifecycle callbacks reach the controller.
                cameraImpl.init(this, rootLayout, cameraType, mode, quality, width, height, monochrome, flashMode,
                        photostamp, autoRotate);
                previewActive = true;
            } else {
                finishWithError("The camera cannot be created");
            }

            // Each instance creates at most one orientation listener, and onStart and onStop
            // enable and disable it.
            if (orientationListener == null) {
                orientationListener = new DeviceOrientationListener(this, this);
            }
        }
        // On API 24 and later, a global layout listener is also attached to the root layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new RotationLayoutListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        // The camera is released before super.onDestroy. NativeOnResult then reports whatever
        // result fields the exit path set, and zeroing the handle stops a repeated call from
        // delivering twice.
        if (cameraImpl != null) {
            cameraImpl.release();
            cameraImpl = null;
        }

        super.onDestroy();
        if (nativeHandle != 0) {
            NativeOnResult(nativeHandle, outputPath, resultMimeType, resultCode, resultMessage);
            nativeHandle = 0;
        }
    }

    @Override
    public final void onPause() {
        // In audio mode, unless background recording was requested, the pause time is noted and
        // the chronometer stopped. The helper then decides: if onCapturePaused returns true,
        // recording continues; otherwise, or when there is no helper, recording ends through
        // onRecordingStopped.
        if (mode == 1) {
            if (isRecording) {
                if (!backRecording) {
                    pausedTime = SystemClock.elapsedRealtime();
                    timer.stop();
                }

                MultimediaToolsImpl helper = NativeGetMultimediaToolsImpl(nativeHandle);
                if (helper == null || !helper.onCapturePaused(this)) {
                    onRecordingStopped();
                }
            }
        } else {
            // In the camera modes, a video being recorded is stopped and finalised whenever the
            // activity pauses, as by the stop tap, so its review is shown on resume.
            if (isRecording) {
                onClick(actionButton);
            }
            releaseRecorder();
        }
        // In video mode, the stop path has already paused the camera and cleared previewActive, so
        // the camera is not paused twice here.
        if (previewActive) {
            cameraImpl.onPause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (mode == 1) {
            if (isRecording) {
                MultimediaToolsImpl helper = null;
                if (pausedTime > 0) {
                    // Moves the base forward by the paused span so that paused time is not
                    // counted. Example: base 1,000, paused at 5,000 and resumed at 8,000 give base
                    // 4,000, and the chronometer still shows 4,000 ms elapsed.
                    timer.setBase(timer.getBase() + SystemClock.elapsedRealtime() - pausedTime);
                    pausedTime = 0;
                    timer.start();
                }
                helper = NativeGetMultimediaToolsImpl(nativeHandle);
                if (helper != null) {
                    helper.onCaptureResumed(this);
                }
            }
        } else if (previewActive) {
            cameraImpl.onResume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The orientation listener runs only between onStart and onStop; in audio mode it is null.
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    @Override
    public final void onStop() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onStop();
    }

    /**
     * Ends audio capture. It removes the close and action buttons, but the audio chronometer stays
     * because removeControls removes the chronometer only in mode 2. It then cancels the 500 ms
     * task, stops and hides the chronometer, clears isRecording and tells the helper to stop with
     * false.
     */
    public final void stopRecording() {
        removeControls();

        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer.purge();
            recordTimer = null;
        }

        timer.stop();
        timer.setVisibility(View.GONE);

        isRecording = false;
        MultimediaToolsImpl helper = NativeGetMultimediaToolsImpl(nativeHandle);
        if (helper != null) {
            helper.stopAudioRecording(false);
        }
    }

    /**
     * Does nothing when there is no recorder. Otherwise it follows MediaRecorder's required order:
     * stop if recording, reset if prepared, then release.
     */
    public final void releaseRecorder() {
        if (recorder == null)
            return;

        if (isRecording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                outputPath = null;
            }
            isRecording = false;
        }
        if (recordingActive) {
            recorder.reset();
            recordingActive = false;
        }
        recorder.release();
        recorder = null;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Removes each capture control that exists. It clears the click listener first and nulls the
     * field, so the create-once checks build the control again later. The chronometer is removed
     * only in video mode, because the audio one lives inside the column built in onCreate.
     */
    public final void removeControls() {
        toString();
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
            rootLayout.removeView(closeButton);
            closeButton = null;
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(null);
            rootLayout.removeView(actionButton);
            actionButton = null;
        }
        if (switchCameraButton != null) {
            switchCameraButton.setOnClickListener(null);
            rootLayout.removeView(switchCameraButton);
            switchCameraButton = null;
        }
        if (flashButton != null) {
            flashButton.setOnClickListener(null);
            rootLayout.removeView(flashButton);
            flashButton = null;
        }
        if (mode == 2 && timer != null) {
            timer.stop();
            rootLayout.removeView(timer);
            timer = null;
        }
    }

    /**
     * Returns from a review to capture and returns true; it returns false when already capturing,
     * which onBackPressed treats as "leave the screen".
     */
    public final boolean resumeCapture() {
        switch (mode) {
            default:
                // This branch covers photo mode and any unknown mode. It acts only after capture,
                // and only while no decode spinner is showing.
                if (!previewActive && progressBar == null) {
                    // the photo being decoded is discarded with the retake
                    photoDecoder = null;
                    releaseCameraViews();
                    cameraImpl.onResume();
                    previewActive = true;
                    return true;
                }
                break;
            case 1:
                // In audio mode a null action button marks the review. The recording screen is
                // rebuilt with the chronometer reset to zero and the microphone shown as off.
                if (actionButton == null) {
                    releaseAudioViews();

                    // controls
                    addCloseButton(rootLayout, false);
                    addActionButton();
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.setVisibility(View.VISIBLE);
                    micIcon.setImageResource(R.drawable.microphone_off);
                    return true;
                }
                break;
            case 2:
                // In video mode, playback is torn down, the recording chronometer is added again
                // and the camera preview resumes.
                if (!previewActive) {
                    releasePlaybackViews();
                    addChronometer();
                    cameraImpl.onResume();
                    previewActive = true;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Starts audio recording through the native helper using the screen's options. Code 0 points
     * the action button at onClick, switches the icons, schedules the timer task every 500 ms
     * after a 500 ms delay and restarts the chronometer from zero.
     */
    public final void startAudioRecording() {
        MultimediaToolsImpl helper = NativeGetMultimediaToolsImpl(nativeHandle);
        if (helper != null) {
            int errorCode = helper.startAudioRecording(audioOutputPath, audioFormat, audioStereo, audioSampleRate, audioBitRate,
                    false, backRecording);

            if (errorCode == 0) {
                outputPath = audioOutputPath;
                recordingActive = true;
                isRecording = true;
                actionButton.setOnClickListener(this);
                micIcon.setImageResource(R.drawable.microphone_on);
                actionButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.record_stop));
                actionButton.setColorFilter(0xFFA62720);

                recordTimer = new Timer();
                recordTimer.schedule(new RecordTimerTask(this), 500, 500);

                timer.setBase(SystemClock.elapsedRealtime());

                timer.start();
                // With background recording the screen is allowed to turn off, so keep-screen-on
                // is set only otherwise.
                if (!backRecording) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            } else {
                // A nonzero start code is passed back unchanged as resultCode after the helper is
                // told to stop. With no helper at all, the code is 5.
                helper.stopAudioRecording(false);
                outputPath = null;
                resultMimeType = null;
                resultCode = errorCode;
                finish();
            }
        } else {
            outputPath = null;
            resultMimeType = null;
            resultCode = 5;
            finish();
        }
    }

    /**
     * Removes the audio review views from rootLayout. When a seek bar exists, the time labels,
     * seek bar and play button go together; when an OK button exists, the OK and close buttons go.
     * Progress callbacks are stopped before the player is released.
     */
    public final void releaseAudioViews() {
        isPlaying = false;
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (seekBar != null) {
            rootLayout.removeView(seekBar);
            seekBar = null;

            rootLayout.removeView(elapsedText);
            elapsedText = null;

            rootLayout.removeView(durationText);
            durationText = null;

            rootLayout.removeView(playButton);
            playButton = null;
        }

        if (okButton != null) {
            rootLayout.removeView(okButton);
            okButton = null;

            rootLayout.removeView(closeButton);
            closeButton = null;
        }

    }

    /**
     * Used by the video review; clearing the animation undoes the fade so the play button shows
     * again.
     */
    public final void resetPlayButton() {
        isPlaying = false;
        playButton.setAnimation(null);
        playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_start));
    }

    /**
     * Stops audio recording. With disableListening, the recording is returned at once with code 0.
     * Otherwise a review with play, OK and close buttons, time labels and a seek bar is built on
     * rootLayout in black on white. With no output path, it goes back to the recording screen
     * instead.
     */
    public final void onRecordingStopped() {
        if (!backRecording) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        stopRecording();
        if (disableListening) {
            resultMimeType = audioFormat == 0 ? "audio/mp4"
                    : "audio/wav";
            resultCode = 0;
            finish();
        } else {
            if (outputPath != null) {
                int padding = Utils.dpToPx(this, 10);
                playbackPosition = 0;
                playButton = new ImageButton(this);
                playButton.setBackgroundResource(R.drawable.round_btn_back);
                playButton.setOnClickListener(this);
                int playButtonParamsSize = Utils.dpToPx(this, 96);
                FrameLayout.LayoutParams playButtonParams = new FrameLayout.LayoutParams(playButtonParamsSize,
                        playButtonParamsSize);
                playButtonParams.gravity = Gravity.CENTER;

                rootLayout.addView(playButton, playButtonParams);

                // controls
                addOkButton(rootLayout);
                addCloseButton(rootLayout, false);

                // description views
                // create elapsedText
                elapsedText = new TextView(this);
                elapsedText.setTextSize(20);
                elapsedText.setText("00:00"); // mm:ss
                elapsedText.setTextColor(Color.BLACK);
                FrameLayout.LayoutParams elapsedTextParams = new FrameLayout.LayoutParams(-2, -2);
                elapsedTextParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                elapsedTextParams.rightMargin = padding * 3;
                elapsedTextParams.leftMargin = padding * 3;
                elapsedTextParams.bottomMargin = Utils.dpToPx(this, 100);

                rootLayout.addView(elapsedText, elapsedTextParams);

                // create durationText
                durationText = new TextView(this);
                durationText.setTextSize(20);
                durationText.setTextColor(Color.BLACK);

                FrameLayout.LayoutParams durationTextParams = new FrameLayout.LayoutParams(-2, -2);
                durationTextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                durationTextParams.rightMargin = padding * 3;
                durationTextParams.leftMargin = padding * 3;
                durationTextParams.bottomMargin = Utils.dpToPx(this, 100);

                rootLayout.addView(durationText, durationTextParams);

                // create seekBar
                seekBar = new SeekBar(this);
                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
                FrameLayout.LayoutParams seekBarParams = new FrameLayout.LayoutParams(-1, -2);
                seekBarParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                seekBarParams.rightMargin = padding;
                seekBarParams.leftMargin = padding;
                seekBarParams.bottomMargin = Utils.dpToPx(this, 88);
                rootLayout.addView(seekBar, seekBarParams);

                showPlayButton();

                // The player is prepared synchronously; an IOException is only printed and leaves
                // the player unprepared.
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(outputPath);
                    mediaPlayer.setOnPreparedListener(new PreparedListener(1, this));
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                progressHandler = new Handler();
                // Progress updates start 50 ms later and end when the handler's callbacks are
                // removed.
                progressHandler.postDelayed(new ProgressRunnable(this, 1), 50);
                return;
            }
            resumeCapture();
        }
    }

    /**
     * Delivers the final path, MIME type, code and message for the handle; onDestroy is the only
     * caller here.
     */
    public static native void NativeOnResult(long handle, String outputFile, String mimeType, int code, String errorMessage);

    /**
     * Returns the audio helper for the handle; every caller here treats null as "unavailable".
     */
    public static native MultimediaToolsImpl NativeGetMultimediaToolsImpl(long handle);
}
