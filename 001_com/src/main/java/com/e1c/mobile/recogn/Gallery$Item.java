package com.e1c.mobile.recogn;

import android.net.Uri;

import java.io.File;

public class Gallery$Item {

    public final boolean addButton;
    public final int mID;
    public boolean mDocIsCaptured;
    public int state;
    public int progress;
    public float[] corners;
    public boolean selected;
    public boolean qualityHidden;
    public int position;
    float mGeneralizedQuality;
    float mPerspectiveDistortionQuality;
    float mWhitePaperQuality;
    float mTextContrastQuality;
    float mBorderQuality;
    long mTips;
    public boolean photoCaptured;
    public boolean reviewed;
    public boolean hasTextResult;
    public String textResult;
    public Uri photoUri;
    public Uri documentUri;
    public String basePath;

    public Gallery$Item(int id, String tempDir, boolean isAddButton, int pos) {
        mID = id;
        if (!isAddButton)
            basePath = new File(tempDir, Integer.toString(id) + "i").getAbsolutePath();
        addButton = isAddButton;
        position = pos;
    }

    public Gallery$Item() {
        mID = 0;
        addButton = false;
    }

    public static String tempPath(String resultPath) {
        return resultPath + "_tmp";
    }

    public final String thumbPath() {
        return basePath + "_thumb.jpg";
    }

    public final String thumbBigPath() {
        return basePath + "_thumb_big.jpg";
    }

    public final String documentPath() {
        return basePath + "_doc.jpg";
    }

    public final String statePath() {
        return basePath + "_state.private";
    }

    public final String photoPath() {
        return basePath + "_photo.jpg";
    }

    public final String idlePath() {
        return basePath + "_idle.jpg";
    }

    public String getScanningResult() {

        if (mDocIsCaptured)
            return documentPath();
        if (photoCaptured)
            return photoPath();
        return null;
    }

    public final void copyFrom(Gallery$Item page) {

        mDocIsCaptured = page.mDocIsCaptured;
        state = page.state;
        progress = page.progress;
        position = page.position;
        corners = page.corners != null ? page.corners.clone() : null;
        qualityHidden = page.qualityHidden;
        reviewed = page.reviewed;
        hasTextResult = page.hasTextResult;
        textResult = page.textResult;
        mGeneralizedQuality = page.mGeneralizedQuality;
        mPerspectiveDistortionQuality = page.mPerspectiveDistortionQuality;
        mWhitePaperQuality = page.mWhitePaperQuality;
        mTextContrastQuality= page.mTextContrastQuality;
        mBorderQuality = page.mBorderQuality;
        mTips = page.mTips;
    }

    public final void reset() {

        removeAllFiles();
        mDocIsCaptured = false;
        corners = null;
        qualityHidden = false;
        photoCaptured = false;
        reviewed = false;
        hasTextResult = false;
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

        if (addButton)
            return;
        toString();
        FileUtils.deleteFile(tempPath(statePath()));
        FileUtils.deleteFile(tempPath(idlePath()));
        FileUtils.deleteFile(tempPath(documentPath()));
        FileUtils.deleteFile(statePath());
        FileUtils.deleteFile(thumbPath());
        FileUtils.deleteFile(thumbBigPath());
        FileUtils.deleteFile(photoPath());
        FileUtils.deleteFile(idlePath());
        FileUtils.deleteFile(documentPath());
    }

    public void removeFilesExceptResultImage() {

        if (addButton)
            return;
        toString();
        FileUtils.deleteFile(statePath());
        FileUtils.deleteFile(thumbPath());
        FileUtils.deleteFile(thumbBigPath());
        if (mDocIsCaptured) {
            FileUtils.deleteFile(idlePath());
            FileUtils.deleteFile(photoPath());
        }
    }
}
