package com.e1c.mobile;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

/**
 * Helpers that the app's classes share: logging, sizes, orientation and the cache directory.
 */
public final class Utils {
    private static final String TAG = "App";

    /** Read by classes that need this class (and so App) ready before they start. */
    public static boolean initialized = true;

    /** Whether the device's natural orientation is portrait, read from App.sActivity's display. */
    public static boolean isPortraitNatural = readPortraitNatural();

    private Utils() {
    }

    private static boolean readPortraitNatural() {
        if (App.sActivity == null) {
            return true;
        }
        DisplayMetrics metrics = App.sActivity.getResources().getDisplayMetrics();
        int rotation = App.sActivity.getWindowManager().getDefaultDisplay().getRotation();
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return rotated == (metrics.widthPixels > metrics.heightPixels);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** The ActivityInfo.SCREEN_ORIENTATION_* that the given Surface.ROTATION_* shows on this device. */
    public static int toScreenOrientation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return isPortraitNatural ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180:
                return isPortraitNatural ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270:
                return isPortraitNatural ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default:
                return isPortraitNatural ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public static int getAndroidVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getCacheDirectory() {
        return App.sActivity.getCacheDir().getAbsolutePath();
    }

    /** A new empty file with the given extension under the cache directory's subdir, or null. */
    public static File createCacheFile(String subdir, String ext) {
        File dir = new File(getCacheDirectory(), subdir);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            return File.createTempFile("file", ext, dir);
        } catch (IOException e) {
            log(e.toString());
            return null;
        }
    }

    /** Deletes what the directory holds, subdirectories included, and leaves the directory. */
    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void trace(String message) {
        Log.v(TAG, message);
    }

    public static void debugLog(String message, String... args) {
        Log.d(TAG, message + " " + String.join(", ", args));
    }

    public static void consoleLog(String message, String... args) {
        Log.i(TAG, message + " " + String.join(", ", args));
    }
}
