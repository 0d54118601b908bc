/*
 * Represents one page of a scan session and derives all of its files from a single base path by
 * adding fixed suffixes. Capture flags, crop contour, filter, rotation and quality scores travel
 * with each page. copyFrom moves editing state between pages, and discard clears a page so it can
 * be shot again. A placeholder item stands for the add button, has no base path and never deletes
 * files.
 */
package com.e1c.mobile.recogn;

import android.net.Uri;

import java.io.File;

/** Holds the page record Gallery.Item; the host reads its m... fields under the binary name Gallery$Item. */
public class Gallery {

public static class Item {

    public final boolean placeholder;
    public final int mID;
    public boolean mDocIsCaptured;
    public int filterIndex;
    public int rotation;
    public float[] contour;
    public boolean selected;
    public boolean cropped;
    public int rotateIndex;
    float mGeneralizedQuality;
    float mPerspectiveDistortionQuality;
    float mWhitePaperQuality;
    float mTextContrastQuality;
    float mBorderQuality;
    long mTips;
    public boolean photoSaved;
    public boolean reshootRequired;
    public boolean showHint;
    public String hintMessage;
    public Uri photoUri;
    public Uri documentUri;
    public String resultFileName;

    /**
     * The base path is tempDir joined with the id plus "i": id 5 gives ".../5i", whose thumbnail
     * is ".../5i_thumb.jpg". A placeholder gets no base path, and pos becomes its rotateIndex.
     */
    public Item(int id, String tempDir, boolean isAddButton, int pos) {
        mID = id;
        if (!isAddButton)
            resultFileName = new File(tempDir, Integer.toString(id) + "i").getAbsolutePath();
        placeholder = isAddButton;
        rotateIndex = pos;
    }

    public Item() {
        mID = 0;
        placeholder = false;
    }

    /**
     * For example, "x_state.private" becomes "x_state.private_tmp".
     */
    public static String backupPath(String resultPath) {
        return resultPath + "_tmp";
    }

    public final String getImagePath() {
        return resultFileName + "_thumb.jpg";
    }

    public final String getResultPath() {
        return resultFileName + "_thumb_big.jpg";
    }

    public final String getDocumentPath() {
        return resultFileName + "_doc.jpg";
    }

    public final String getDataPath() {
        return resultFileName + "_state.private";
    }

    public final String getPhotoPath() {
        return resultFileName + "_photo.jpg";
    }

    public final String getPagePath() {
        return resultFileName + "_idle.jpg";
    }

    /**
     * A captured document takes priority over a saved photo. With neither, the result is null.
     */
    public String getScanningResult() {

        if (mDocIsCaptured)
            return getDocumentPath();
        if (photoSaved)
            return getPhotoPath();
        return null;
    }

    /**
     * Copies editing and quality state only. Identity, placeholder, photoSaved, selected, URIs and
     * the base path stay as they are. The contour is cloned, so editing one page's corners leaves
     * the other's unchanged.
     */
    public final void copyFrom(Item page) {

        mDocIsCaptured = page.mDocIsCaptured;
        filterIndex = page.filterIndex;
        rotation = page.rotation;
        rotateIndex = page.rotateIndex;
        contour = page.contour != null ? page.contour.clone() : null;
        cropped = page.cropped;
        reshootRequired = page.reshootRequired;
        showHint = page.showHint;
        hintMessage = page.hintMessage;
        mGeneralizedQuality = page.mGeneralizedQuality;
        mPerspectiveDistortionQuality = page.mPerspectiveDistortionQuality;
        mWhitePaperQuality = page.mWhitePaperQuality;
        mTextContrastQuality= page.mTextContrastQuality;
        mBorderQuality = page.mBorderQuality;
        mTips = page.mTips;
    }

    /**
     * Files are deleted first, while the flags are unchanged. Filter, rotation, rotateIndex, hint
     * text and selection are kept.
     */
    public final void discard() {

        removeAllFiles();
        mDocIsCaptured = false;
        contour = null;
        cropped = false;
        photoSaved = false;
        reshootRequired = false;
        showHint = false;
        documentUri = null;
        photoUri = null;
        mGeneralizedQuality = 0.f;
        mPerspectiveDistortionQuality = 0.f;
        mWhitePaperQuality = 0.f;
        mTextContrastQuality= 0.f;
        mBorderQuality = 0.f;
        mTips = 0;
    }

    public void removeAllFiles() {

        if (placeholder)
            return;
        // Only the data, page and document files have backup copies.
        FileUtils.deleteFile(backupPath(getDataPath()));
        FileUtils.deleteFile(backupPath(getPagePath()));
        FileUtils.deleteFile(backupPath(getDocumentPath()));
        FileUtils.deleteFile(getDataPath());
        FileUtils.deleteFile(getImagePath());
        FileUtils.deleteFile(getResultPath());
        FileUtils.deleteFile(getPhotoPath());
        FileUtils.deleteFile(getPagePath());
        FileUtils.deleteFile(getDocumentPath());
    }

    /**
     * The document image and every backup copy are kept. The page and photo images are deleted
     * only when a document was captured, because otherwise getScanningResult still returns the
     * photo.
     */
    public void removeFilesExceptResultImage() {

        if (placeholder)
            return;
        FileUtils.deleteFile(getDataPath());
        FileUtils.deleteFile(getImagePath());
        FileUtils.deleteFile(getResultPath());
        if (mDocIsCaptured) {
            FileUtils.deleteFile(getPagePath());
            FileUtils.deleteFile(getPhotoPath());
        }
    }
}
}
