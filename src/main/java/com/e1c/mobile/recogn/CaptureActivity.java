/*
 * Runs a document-scanning screen on Android. The camera preview shows a detected-document
 * overlay, pages are captured one at a time or as a series, and each page can be reviewed,
 * cropped, rotated, filtered, reordered, rescanned or removed before results go back to native
 * code. Static callbacks reach the running screen only through the static currentInstance field
 * and update the current Gallery.Item and its views. setScreenState rebuilds the whole interface:
 * it detaches every view of the old state and then builds the views of the new state (1 to 5).
 * Layout builders choose gravity and margins from displayRotation and orientationDegrees, and
 * onDestroy saves preferences and hands every non-placeholder page to NativeOnScanCompletion.
 */
package com.e1c.mobile.recogn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e1c.mobile.ImageSize;
import com.e1c.mobile.OrientationWatcher;



import ua.com.tracktor.qtee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is reached from static code only through currentInstance. The static onResult
 * callbacks and closeScanner return without effect when it is null. Each native method takes
 * nativeObject as its first argument; that is the context pointer delivered through the launching
 * intent.
 */
public class CaptureActivity extends ComponentActivity {

    /**
     * Called by onFinishSeriesClick with the chosen item's resultFileName, just before the screen
     * switches to page review (state 3).
     */
    public static native void backToPagePostprocessing(long ContextPtr, String resultFileName);
    /**
     * Called before each switch away from the live camera screen: after a single shot, on
     * finishing a series, after a rescan, and when Back leaves rescan mode.
     */
    public static native void onVisualContextBreak(long ContextPtr);
    public static native void processPreview(long ContextPtr, byte[] imageProxy, int rotation, int idx);
    /**
     * savePhotoBytes calls this after writing the shot. It passes a role code mapped from
     * processingMode, the item's rotateIndex and the selected filter value.
     */
    public static native void processPhoto(long ContextPtr, String srcFilePath, int role, int rotation, int postprocessing);
    /**
     * Re-extracts the document from a given contour and a rotation of 0 to 3 quarter turns.
     * onDoneClick calls it after a crop edit and onRotateClick after each turn.
     */
    public static native void extractDocumentEx(long ContextPtr, float[] contour, int rotation, int postprocessing);
    /**
     * Used by the crop state when an item has a saved photo but no stored contour. The arguments
     * are the loaded bitmap's width and height, and the result goes to
     * PolygonImageView.setContour.
     */
    public static native float[] getContourForPhoto(long ContextPtr, int width, int height);
    /**
     * onDestroy calls this once with every page that is not a placeholder, then zeroes
     * nativeObject.
     */
    public static native void NativeOnScanCompletion(long ContextPtr, boolean returnAllPages, Gallery.Item[] pagesAll);
    /**
     * Reports one page's scores. onResultShotRecognition calls it for each series shot unless
     * returnAllPages is set, and onDoneClick calls it when a reviewed page is accepted.
     */
    public static native void NativePageRecognitionResult (
		long ContextPtr,
		String recognResult,
		int pageID,
		boolean documentIsCaptured,
		boolean isCropped,
		float generalizedQuality,
		float perspectiveDistortionQuality,
		float whitePaperQuality,
		float textContrastQuality,
		float borderQuality,
		long tips);

    /**
     * Called for each accepted series page, both right after a series shot and from onDoneClick in
     * review.
     */
    public static native void savePageForPostprocessing(long ContextPtr);

    /**
     * Plays a 300 ms rotation between two angles about the view's centre, and fillAfter keeps the
     * end angle once the animation stops. The static rotation is reset to 0 first, so the animated
     * angle is not added to an earlier setRotation value. A null view is ignored.
     */
    public static void rotateView(View view, int rotateFrom, int rotateTo){
        if(view!=null){
            view.setRotation(0f);
            float px = view.getWidth() >> 1;
            float py = view.getHeight() >> 1;
            // These two cases make a change between 0 and 270 take the short quarter-turn path. 0
            // to 270 plays as 360 to 270, minus 90 degrees, and 270 to 0 plays as 270 to 360, plus
            // 90 degrees, instead of a three-quarter spin.
            if(rotateFrom == 0 && rotateTo == 270){
                rotateFrom = 360;
            }
            else if(rotateFrom == 270 && rotateTo == 0){
                rotateTo = 360;
            }
            Animation rotate = new RotateAnimation(rotateFrom, rotateTo, px, py);
            rotate.setDuration(300L);
            rotate.setFillAfter(true);
            rotate.setFillEnabled(true);
            view.startAnimation(rotate);
        }
    }

    /**
     * Finishes the live scanner unless it is already finishing. With clearPageCollection, every
     * page's files are removed, the list is emptied and placeholderCount is reset, so onDestroy
     * hands NativeOnScanCompletion an array of 0 - 0 = 0 items. With false, the pages stay and are
     * reported.
     */
    public static void closeScanner(boolean clearPageCollection){
        Activity activity = currentInstance;
        if(activity!=null && !activity.isFinishing()){
            if(clearPageCollection){
                GalleryAdapter pages = currentInstance.pageList;
                if(pages!=null){
                    pages.placeholderCount = 0;
                    ArrayList items = pages.items;
                    int size = items.size();
                    for(int i = 0; i < size; i++){
                        ((Gallery.Item) items.get(i)).removeAllFiles();
                    }
                    pages.items.clear();
                }
            }
            currentInstance.finish();
        }
    }

    /**
     * Copies the scores of a re-extraction into the current item. It also sets documentReady, so
     * an accepted edit in review mode rebuilds the thumbnail, then updates the title and reloads
     * contourImage. currentItem must be set when this runs.
     */
    public static void onResultExtractDocument(
            boolean mDocIsCaptured, long mTips,
            float mGeneralizedQuality, float mPerspectiveDistortionQuality, float mWhitePaperQuality,
            float mTextContrastQuality, float mBorderQuality, String message){
        CaptureActivity instance = currentInstance;
        if(instance!=null){
            Gallery.Item item = instance.currentItem;
            // Records whether the captured flag changes; the comparison happens before the new
            // value overwrites the old one.
            final boolean restartShotRec = item.mDocIsCaptured != mDocIsCaptured;
            item.mDocIsCaptured = mDocIsCaptured;
            item.mTips = mTips;
            item.mGeneralizedQuality = mGeneralizedQuality;
            item.mPerspectiveDistortionQuality = mPerspectiveDistortionQuality;
            item.mWhitePaperQuality = mWhitePaperQuality;
            item.mTextContrastQuality = mTextContrastQuality;
            item.mBorderQuality = mBorderQuality;
            instance.documentReady = true;
            instance.setTitleText(message);
            instance.updateContourImage();
            // A change to captured while the action bar is shown adds the filter control (only
            // with more than one filter value) and the rotate control. Both add methods do nothing
            // if the control already exists, so repeated results add no duplicates.
            if(restartShotRec && instance.actionBar!=null && instance.currentItem.mDocIsCaptured){
                if(instance.postprocessingFilters.length>1) {
                    instance.addFilterButton();
                }
                instance.addRotateButton();
            }
        }
    }

    /**
     * Applies one preview-frame result. The title is always updated, but the hint, status text,
     * overlay and auto capture run only on the camera screen (state 1). Both branches clear
     * cameraController.processingFrame, so the flag is reset whatever state the screen is in.
     */
    public static void onResultPreviewRecognition(
            float[] preview_points, int preview_color, float[] sight_points, boolean contour_stable,
            String mHintMessage, String message, float sharpnessRate){
        CaptureActivity instance = currentInstance;
        if(instance!=null){
            instance.setTitleText(message);
            if(instance.screenState == 1){
                final long curTime = System.currentTimeMillis();
                // Five seconds after startTime the first hint on the camera screen is removed, and
                // from 1.5 seconds on the status line follows mHintMessage. For example, a result
                // arriving 2 seconds in updates the status but keeps the hint.
                if (instance.startTime + 5000L <= curTime) {
                    TextView hint = instance.hintView;
                    if (hint != null) {
                        instance.topLayer.removeView(hint);
                        instance.hintView = null;
                    }
                }
                // mHintMessage must be non-null for compareTo. The status text is rewritten only
                // when it differs from what statusView already shows.
                if(instance.startTime + 1500L <= curTime && mHintMessage.compareTo((String)instance.statusView.getText()) != 0) {
                    instance.setStatusText(mHintMessage);
                }

                ImageSize srcImageSize;
                // For displayRotation 0 and 2 the preview dimensions are passed in swapped order,
                // and for 1 and 3 in their own order; any other value gives a 0 by 0 size. The
                // width and height of the resulting size become the target that transform scales
                // points into. For example, a 1280 by 720 preview at rotation 0 gives
                // ImageSize(720, 1280, 1).
                switch(instance.displayRotation){
                    case 0:
                    case 2:
                        srcImageSize = new ImageSize(instance.previewHeight, instance.previewWidth, 1);
                        break;
                    case 1:
                    case 3:
                        srcImageSize = new ImageSize(instance.previewWidth, instance.previewHeight, 1);
                        break;
                    default:
                        srcImageSize = new ImageSize(0, 0, 1);
                        break;
                }
                int dstHeight = srcImageSize.height;
                int dstWidth = srcImageSize.width;

                instance.scanOverlay.setCurrentBoxColor(preview_color);
                ScanOverlayView overlay = instance.scanOverlay;
                float width = instance.previewWidth;
                float height = instance.previewHeight;
                // preview_points holds x, y pairs, so its length is taken to be even. tmp_points
                // receives the same pairs turned to match the display rotation.
                float[] tmp_points = new float[preview_points.length];
                // Case 0 maps (x, y) to (height - y, x), case 1 copies, case 2 maps to (y, width -
                // x) and case 3 to (width - x, height - y). With a 1280 by 720 preview, the point
                // (100, 200) becomes (520, 100), (100, 200), (200, 1180) and (1180, 520) in turn.
                // Any other rotation value leaves every point at 0.
                switch(instance.displayRotation){
                    case 0:
                        for(int j = 0; j < preview_points.length; j+=2){
                            tmp_points[j] = height - preview_points[j+1];
                            tmp_points[j+1] = preview_points[j];
                        }
                        break;
                    case 1:
                        for(int j = 0; j < preview_points.length; j+=2){
                            tmp_points[j] = preview_points[j];
                            tmp_points[j+1] = preview_points[j+1];
                        }
                        break;
                    case 2:
                        for(int j = 0; j < preview_points.length; j+=2){
                            tmp_points[j] = preview_points[j+1];
                            tmp_points[j+1] = width - preview_points[j];
                        }
                        break;
                    case 3:
                        for(int j = 0; j < preview_points.length; j+=2){
                            tmp_points[j] = width - preview_points[j];
                            tmp_points[j+1] = height - preview_points[j+1];
                        }
                        break;
                }
                overlay.boxContour = overlay.transform(tmp_points, dstWidth, dstHeight);

                // The sight contour gets a fixed colour, and its points go to transform as
                // received, without the rotation applied to the box points above.
                instance.scanOverlay.setSightBoxColor(0xFF3F3FFF);
                ScanOverlayView sightOverlay = instance.scanOverlay;
                sightOverlay.sightContour = sightOverlay.transform(sight_points, dstWidth, dstHeight);

                instance.scanOverlay.invalidate();
                CameraController controller = instance.cameraController;
                // Clearing processingFrame after the overlay is updated marks the end of this
                // frame's handling in the controller.
                controller.processingFrame = false;
                // Auto capture fires only when it is switched on, the native side reports the
                // contour as stable, and no capture or shot processing is running. The status line
                // is cleared before capture(true) starts.
                if(instance.autoCapture && contour_stable && !controller.capturing && !instance.busy){
                    instance.setStatusText(null);
                    instance.cameraController.capture(true);
                }
            }else{
                instance.cameraController.processingFrame = false;
            }
        }
    }

    /**
     * Applies the result of a captured shot to currentItem, derives reshootRequired and showHint,
     * and clears busy. In single capture the screen switches to review (state 2). In a series the
     * page is reported and saved; then either the rescanned page is refreshed and page review
     * reopens, or currentItem is released and a thumbnail job is queued.
     */
    public static void onResultShotRecognition(
            float[] contour_data, int rotation,
            boolean mDocIsCaptured, long mTips,
            float mGeneralizedQuality, float mPerspectiveDistortionQuality, float mWhitePaperQuality,
            float mTextContrastQuality, float mBorderQuality,
            String mHintMessage, String message){
        CaptureActivity instance = currentInstance;
        if(instance!=null){
            Gallery.Item item = instance.currentItem;

            // An empty array is stored as null, so later code (the crop state, onDoneClick,
            // onRotateClick) only has to test for null.
            item.contour = (contour_data!=null && contour_data.length>0) ? contour_data : null;
            item.rotation = rotation;
            item.mDocIsCaptured = mDocIsCaptured;
            item.mTips = mTips;
            item.mGeneralizedQuality = mGeneralizedQuality;
            item.mPerspectiveDistortionQuality = mPerspectiveDistortionQuality;
            item.mWhitePaperQuality = mWhitePaperQuality;
            item.mTextContrastQuality = mTextContrastQuality;
            item.mBorderQuality = mBorderQuality;
            item.hintMessage = mHintMessage;

            instance.setTitleText(message);

            // Cropped pages never need a reshoot or show a hint. reshootRequired needs level 1
            // with quality below 4, or level 0 with quality below 7. showHint needs level 3 with
            // quality below 4, or any level other than 4 with quality below 7. With quality 5,
            // level 0 gives both flags, level 1 gives the hint only, and level 4 gives neither.
            int level = instance.checkingQuality;
            item.reshootRequired = !item.cropped
                    && (level == 1 && item.mGeneralizedQuality < 4 || level == 0 && item.mGeneralizedQuality < 7);

            item.showHint = !item.cropped
                    && (level == 3 && item.mGeneralizedQuality < 4 || level != 4 && item.mGeneralizedQuality < 7);

            // busy is cleared before the screen changes, so the capture, light and auto-capture
            // handlers accept input again.
            instance.busy = false;

            // Single capture: the native visual context is ended and review opens. A shot that
            // needs a reshoot also gets a 3-second notice showing requiredMessage.
            if(!instance.captureSeries){
                onVisualContextBreak(instance.nativeObject);
                instance.setScreenState(2);
                if(instance.currentItem.reshootRequired){
                    instance.showToast(0xE6EEEEEE, instance.requiredMessage, 3000L);
                }
            }else{
                // With returnAllPages the per-page report is skipped, and pages reach native code
                // only through NativeOnScanCompletion in onDestroy.
                if (!instance.returnAllPages) {
                    NativePageRecognitionResult(instance.nativeObject,
                            item.getScanningResult(),
                            item.mID,
                            item.mDocIsCaptured,
                            item.cropped,
                            item.mGeneralizedQuality,
                            item.mPerspectiveDistortionQuality,
                            item.mWhitePaperQuality,
                            item.mTextContrastQuality,
                            item.mBorderQuality,
                            item.mTips);
                }
                savePageForPostprocessing(instance.nativeObject);
                // Both paths are read here, before currentItem is cleared below.
                String thumbPath = instance.currentItem.getImagePath();
                String imagePath = instance.currentItem.getScanningResult();
                // Taken before anything is removed, while currentItem is still in the list.
                // updateThumbnail and refreshItem both use this index.
                int index = instance.pageList.items.indexOf(instance.currentItem);
                if(instance.rescanMode){
                    // the rescanned page already belongs to pageList
                    instance.updateThumbnail(index, thumbPath, imagePath);
                    instance.pageList.refreshItem(index);
                    // rescanMode is cleared before returning to page review, so the next camera
                    // screen again shows the series page strip, counter and shifted buttons.
                    instance.rescanMode = false;
                    onVisualContextBreak(instance.nativeObject);
                    instance.setScreenState(3);
                    return;
                }
                // With currentItem null, the next tap on the finish button falls back to the last
                // page in the list (see onFinishSeriesClick).
                instance.currentItem = null;
                instance.updateCountText(instance.pageList.items.size());
                // Only a non-null scanning result queues the thumbnail job, and the index taken
                // above travels with it.
                if(imagePath!=null){
                    instance.backgroundHandler.post(new SeriesShotRunnable(instance, thumbPath, imagePath, index));
                }
            }
        }
    }

    /**
     * Starts the scanner activity. Each extra stored here is read back in onCreate under the same
     * key, so a new key must be added in both places. The intent is limited to the caller's own
     * package and kept out of the recent-tasks list, and from API 23 it is launched without a
     * transition animation.
     */
    public static void showScanner(Activity activity,
                                   long NativeObject,
                                   String statusMessage,
                                   boolean returnAllPages,
                                   int checkingQuality,
                                   int[] postpocessingFilters,
                                   boolean captureSeries,
                                   boolean allowAutoCapture,
                                   int rotateIndex,
                                   String requiredMessage, String filtersButtonText, String rotateButtonText,
                                   String cropButtonText, String captureOnText, String captureOffText, String reshootText,
                                   String doneText, String cancelText, String saveText, String noneFilterText,
                                   String textFilterText, String textWithImageFilterText, String completeText,
                                   String imageOfText, String editText, String rescanText, String removeText,
                                   String changeOrderText, String yesText, String noText, String rescanPageText,
                                   String removePageText, int accentColor) {
        // Only one scanner runs at a time. If the old activity's onDestroy runs after the new
        // onCreate has taken currentInstance, its currentInstance check fails, so it neither saves
        // preferences nor calls NativeOnScanCompletion.
        Activity previous = currentInstance;
        if (previous != null)
            previous.finish();
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("NATIVE_OBJECT", NativeObject);
        intent.putExtra("STATUS_MESSAGE", statusMessage);
        intent.putExtra("RETURN_ALL_PAGES", returnAllPages);
        intent.putExtra("CHECKING_QUALITY", checkingQuality);
        intent.putExtra("POSTPROCESSING_FILTERS", postpocessingFilters);
        intent.putExtra("CAPTURE_SERIES", captureSeries);
        intent.putExtra("ALLOW_AUTO_CAPTURE", allowAutoCapture);
        intent.putExtra("REQUIRED_MESSAGE_TEXT", requiredMessage);
        intent.putExtra("FILTERS_BTN_TEXT", filtersButtonText);
        intent.putExtra("ROTATE_BTN_TEXT", rotateButtonText);
        intent.putExtra("CROP_BTN_TEXT", cropButtonText);
        intent.putExtra("CAPTURE_IS_ON_TEXT", captureOnText);
        intent.putExtra("CAPTURE_IS_OFF_TEXT", captureOffText);
        intent.putExtra("RESHOOT_TEXT", reshootText);
        intent.putExtra("DONE_TEXT", doneText);
        intent.putExtra("CANCEL_TEXT", cancelText);
        intent.putExtra("SAVE_TEXT", saveText);
        intent.putExtra("NONE_FILTER_TEXT", noneFilterText);
        intent.putExtra("TEXT_FILTER_TEXT", textFilterText);
        intent.putExtra("TEXT_WITH_IMAGE_FILTER_TEXT", textWithImageFilterText);
        intent.putExtra("COMPLETE_TEXT", completeText);
        intent.putExtra("IMAGE_OF_TEXT", imageOfText);
        intent.putExtra("EDIT_TEXT", editText);
        intent.putExtra("RESCAN_BTN_TEXT", rescanText);
        intent.putExtra("REMOVE_BTN_TEXT", removeText);
        intent.putExtra("CHANGE_ORDER_TEXT", changeOrderText);
        intent.putExtra("YES_TEXT", yesText);
        intent.putExtra("NO_TEXT", noText);
        intent.putExtra("RESCAN_PAGE_TEXT", rescanPageText);
        intent.putExtra("REMOVE_PAGE_TEXT", removePageText);
        intent.putExtra("ACCENT_COLOR", accentColor);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (Build.VERSION.SDK_INT >= 23) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    /**
     * Static reentry guard for onRotateClick; it stays set while one turn is being applied.
     */
    public static boolean isRotating;
    /**
     * Set in onCreate, and cleared in onDestroy only while it still points to that activity.
     * Static callbacks reach the screen through it.
     */
    public static CaptureActivity currentInstance;

    /**
     * Icons for rotateIndex 0 to 3; any index used to read this array must stay in that range.
     */
    public static final int[] rotateIconIds = {
            R.drawable.doc_rotate_0,
            R.drawable.doc_rotate_90,
            R.drawable.doc_rotate_180,
            R.drawable.doc_rotate_270};

    /**
     * While set, the camera screen omits the page strip and counter and keeps 10dp button margins.
     * The next shot result then refreshes the existing page instead of adding one.
     */
    public boolean rescanMode;
    /**
     * Context pointer passed to every native call. onDestroy sets it to 0 after reporting
     * completion, so completion is reported only once.
     */
    public long nativeObject;
    public CameraController cameraController;
    public CameraPreviewView cameraView;
    public Handler backgroundHandler;
    public HandlerThread handlerThread;
    public boolean firstLaunch = true;
    /**
     * Stays 0 only until the first setScreenState call in onCreate; every later change goes
     * through setScreenState.
     */
    public int screenState = 0;
    /**
     * Used as a count of quarter turns from 0 to 3. Several angles are computed as
     * orientationDegrees - displayRotation * 90, and odd values lay lists and bars out vertically.
     */
    public int displayRotation;
    public boolean captureSeries;
    public boolean returnAllPages;
    public int processingMode;
    /**
     * Quality level read by onResultShotRecognition; levels 0, 1, 3 and 4 change the reshoot and
     * hint rules there.
     */
    public int checkingQuality;
    /**
     * Device angle; the layout builders compare it with 0, 90, 180 and 270.
     */
    public int orientationDegrees = 0;
    public int[] postprocessingFilters;
    /**
     * Makes normalizeAngle add 360 instead of 450.
     */
    public boolean invertOrientation;
    public boolean allowAutoCapture;
    /**
     * Cleared on entering review (state 2) and set by onResultExtractDocument. It tells
     * onDoneClick whether a new extraction arrived during the edit.
     */
    public boolean documentReady;
    /**
     * Current auto-capture toggle, loaded from preferences in onCreate and saved in onDestroy.
     */
    public boolean autoCapture;
    public int pendingValue = 0;
    /**
     * Torch toggle, loaded from preferences with true as the default and saved in onDestroy.
     */
    public boolean lightOn;
    /**
     * Creation time in milliseconds, the base for the 1.5-second and 5-second hint timings.
     */
    public long startTime;
    /**
     * Cleared by onResultShotRecognition. While true, capture, light, auto capture, finish and
     * Back on the camera screen are ignored.
     */
    public boolean busy;
    /**
     * Set by onEditClick. In review (state 2) it makes Done and Back return to page review,
     * keeping or restoring the backup files.
     */
    public boolean reviewMode;

    public int previewWidth;
    public int previewHeight;

    public OrientationWatcher orientationListener;
    public ScanOverlayView scanOverlay;
    public PolygonImageView contourImage;
    public PolygonImageView contourEditor;

    public ImageView imageOverlayView;
    public RecyclerView pageRecycler;
    public ListRecyclerView listRecycler;
    public boolean pendingFlag;

    public FrameLayout rootLayout;
    public OverlayLayout baseLayer;
    public OverlayLayout cropLayer;
    public LinearLayout cropPanel;
    public ImageButton cropButton;
    public OverlayLayout topLayer;
    public FrameLayout footerLayout;
    public TextView headerView;
    public TextView titleView;
    public ImageButton captureButton;
    public ImageButton lightButton;
    public ImageButton autoCaptureButton;
    public TextView statusView;
    public TextView hintView;
    public FrameLayout menuLayout;
    public Button confirmButton;
    public Button backButton;
    public ImageButton closeButton;
    public ImageButton menuButton;
    public ImageButton rotateButton;
    public FrameLayout bottomContainer;

    public LinearLayout filtersPanel;
    public ImageButton filterButton;
    public TextView filterLabel;
    public LinearLayout filterBar;
    /**
     * Holds one rotated frame per filter button; onFilterClick fills it and removeFilterBar
     * empties it along with the bar.
     */
    public final ArrayList filterViews = new ArrayList<>(3);
    public View selectedFilterButton;

    public LinearLayout actionBar;
    public LinearLayout rotatePanel;

    public FrameLayout finishSeriesLayout;
    public TextView countText;
    public RelativeLayout countLayout;

    /**
     * Entry appended by addPageRecycler on entering page review (state 3); setScreenState removes
     * it from the list when that state is left.
     */
    public Gallery.Item newItem;
    /**
     * Page being shot or reviewed. It is null between series shots and after a single shot is
     * discarded with Back.
     */
    public Gallery.Item currentItem;
    /**
     * Shared page list; the strip, the order editor and onDestroy all read its items.
     */
    public GalleryAdapter pageList;
    /**
     * Last chosen rotation, saved in preferences and given to the entry appended in page review.
     */
    public int rotateIndex;

    public View toastView;
    public int shortAnimTime;

    public final ContentChangeObserver contentObserver = new ContentChangeObserver(this, new Handler(), 0);
    /**
     * Snapshot of a page's fields, taken by onEditClick and copied back when Back is pressed in
     * review.
     */
    public final Gallery.Item backupItem = new Gallery.Item();
    /**
     * Content size cached by rotateDialog when called with measure set, and reused by later calls.
     */
    public int dialogWidth;
    public int dialogHeight;
    public AlertDialog dialog;
    public View completeView;

    public String statusMessage;
    public String titleText;
    public String requiredMessage;
    public String filtersButtonText;
    public String rotateButtonText;
    public String cropButtonText;
    public String captureOnText;
    public String captureOffText;
    public String reshootText;
    public String doneText;
    public String cancelText;
    public String saveText;
    public String noneFilterText;
    public String textFilterText;
    public String textWithImageFilterText;
    public String completeText;
    public String imageOfText;
    public String editText;
    public String rescanText;
    public String removeText;
    public String changeOrderText;
    public String yesText;
    public String noText;
    public String rescanPageText;
    public String removePageText;
    public int accentColor;

    // Brings the angle below 360 degrees, shifted by a quarter turn unless the orientation is inverted.
    public final int normalizeAngle(int value) {
        // Worked values: without inversion, -90 becomes 360 and then 0, and 90 becomes 540 and
        // then 180; with inversion, 90 becomes 450 and then 90. The loops only subtract, so inputs
        // below -450 (or -360 with inversion) stay negative. For angles 0 to 270 and rotations 0
        // to 3, the callers' input stays within -270 to 270.
        int angle;
        if (invertOrientation) {
            for (angle = value + 360; angle >= 360; angle -= 360) {
            }
            return angle;
        }
        for (angle = value + 450; angle >= 360; angle -= 360) {
        }
        return angle;
    }

    /**
     * Builds params for a 64dp square capture button with 10dp margins. In a series outside rescan
     * mode, the margin on the edge the button is pinned to becomes 74dp while the page strip is
     * shown; the other three margins stay 10dp.
     */
    public final FrameLayout.LayoutParams buildCaptureParams() {
        int size = Math.round(getResources().getDisplayMetrics().density * 64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Math.round(getResources().getDisplayMetrics().density * 10);
        params.setMargins(margin, margin, margin, margin);
        if(captureSeries && !rescanMode) {
            margin = Math.round(getResources().getDisplayMetrics().density * 74);
        }
        // The edge depends on displayRotation. Rotation 1 pins right, or left at 180 degrees;
        // rotation 2 pins bottom for 90, 180 and 270 and top otherwise; rotation 3 pins left, or
        // right at 180; any other value pins bottom, or top at 180. For example, rotation 0 at 0
        // degrees in a series gives bottom centre with a 74dp bottom margin.
        switch(displayRotation){
            case 1:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    params.rightMargin = margin;
                }else{
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    params.leftMargin = margin;
                }
                break;

            case 2:
                if(orientationDegrees==90 || orientationDegrees==180 || orientationDegrees==270){
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    params.bottomMargin = margin;
                }else{
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    params.topMargin = margin;
                }
                break;

            case 3:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                    params.leftMargin = margin;
                }else{
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    params.rightMargin = margin;
                }
                break;

            default:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    params.bottomMargin = margin;
                }else{
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    params.topMargin = margin;
                }
                break;
        }
        return params;
    }

    /**
     * Adds one left-side control, once per screen; the null checks make repeated calls do nothing.
     * An icon button is used unless the screen is the crop state (4) or single-capture review of a
     * page that needs a reshoot. Those cases get a text button reading cancelText or reshootText.
     * The icon is the delete image in single-capture review, the return image in page review (3),
     * and the close image otherwise. currentItem must be set in state 2.
     */
    public final void addRetakeButton(FrameLayout footerLayout){
        int state = screenState;
        if(state!=4 && (state!=2 || !currentItem.reshootRequired || captureSeries)){
            if(closeButton==null){
                closeButton = new ImageButton(this);
                closeButton.setBackgroundColor(0);
                closeButton.setImageDrawable(ContextCompat.getDrawable(this,
                        !captureSeries && screenState == 2 ? R.drawable.recogn_delete
                        : screenState == 3 ? R.drawable.recogn_return
                        : R.drawable.recogn_close));
                closeButton.setOnClickListener(new CaptureClickListener(this, 17));
                int size = Math.round(getResources().getDisplayMetrics().density * 48);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                int margin = Math.round(getResources().getDisplayMetrics().density * 10);
                params.setMargins(margin, 0, margin, 0);
                // In review the icon is centred vertically in the 48dp footer; elsewhere it sits
                // at the top left.
                params.gravity = screenState == 2 ? (Gravity.LEFT | Gravity.CENTER_VERTICAL)
                        : (Gravity.LEFT | Gravity.TOP);
                footerLayout.addView(closeButton, params);
            }
        }
        else if(backButton==null){
            backButton = new Button(this);
            backButton.setGravity(Gravity.CENTER);
            backButton.setBackgroundColor(0);
            backButton.setTextColor(0xFFFFC573);
            backButton.setTransformationMethod(null);
            backButton.setText(screenState==4 ? cancelText : reshootText);
            backButton.setOnClickListener(new CaptureClickListener(this, 18));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Math.round(getResources().getDisplayMetrics().density * 48));
            int margin = Math.round(getResources().getDisplayMetrics().density * 10);
            params.setMargins(margin, 0, margin, 0);
            // In the crop state the text button sits at the bottom left of the top layer;
            // elsewhere it sits at the top left of the footer.
            params.gravity = screenState == 4 ? (Gravity.LEFT | Gravity.BOTTOM) : (Gravity.LEFT | Gravity.TOP);
            footerLayout.addView(backButton, params);
        }
    }

    /**
     * Creates a centred header inside footerLayout, once. Its 64dp side margins leave room for a
     * 48dp button plus its 10dp margin at each end. footerLayout must exist, which is why the
     * screen states call this after addFooterLayout.
     */
    public final void setHeaderText(String text){
        if(headerView==null){
            headerView = new TextView(this);
            headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            headerView.setTextColor(Color.WHITE);
            headerView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.leftMargin = params.rightMargin = Math.round(getResources().getDisplayMetrics().density * 64);
            footerLayout.addView(headerView, params);
        }
        if(headerView!=null){
            headerView.setText(text);
        }
    }

    /**
     * Creates the right-side text button, once. In review of a page that needs a reshoot it reads
     * saveText, otherwise doneText. In the crop state it sits at the bottom right of the top
     * layer; elsewhere it is centred vertically in the footer.
     */
    public final void addDoneButton(FrameLayout footerLayout){
        if(confirmButton==null){
            confirmButton = new Button(this);
            confirmButton.setGravity(Gravity.CENTER);
            confirmButton.setBackgroundColor(0);
            confirmButton.setTextColor(Color.WHITE);
            confirmButton.setTransformationMethod(null);
            confirmButton.setText(screenState == 2 && currentItem.reshootRequired ? saveText : doneText);
            confirmButton.setOnClickListener(new CaptureClickListener(this, 9));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Math.round(getResources().getDisplayMetrics().density * 48));
            int margin = Math.round(getResources().getDisplayMetrics().density * 10);
            params.setMargins(margin, 0, margin, 0);
            if(screenState == 4) {
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            }
            else{
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            footerLayout.addView(confirmButton, params);
        }
    }

    /**
     * A null or empty text keeps the stored title, so a callback that passes an empty message does
     * not wipe it, and addTitleView can reapply the title to a new view. A non-empty title gets a
     * 3dp shadow offset by 1dp; otherwise the shadow is cleared.
     */
    public final void setTitleText(String text) {
        if (text != null && !text.isEmpty()) {
            titleText = text;
        }
        if (titleView != null) {
            titleView.setText(titleText);
            if (titleText != null && !titleText.isEmpty()) {
                float offset = Math.round(getResources().getDisplayMetrics().density * 1);
                titleView.setShadowLayer(getResources().getDisplayMetrics().density * 3,
                        offset, offset, Color.BLACK);
                return;
            }
            titleView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    /**
     * Gives contourImage a 48dp top margin for the footer, plus room on the side where the
     * controls sit. That room is 68dp for the review action bar, or 128dp in page review, which
     * equals the strip's 64dp width plus its 64dp margin from buildPageListParams. The side
     * follows orientationDegrees: right at 90, left at 270, bottom for anything else. Without
     * contourImage, or when neither case applies, nothing changes.
     */
    public final void setWindowRotation(){
        if (contourImage != null) {
            if (actionBar != null) {
                int buttonSize = Math.round(getResources().getDisplayMetrics().density * 68);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = Math.round(getResources().getDisplayMetrics().density * 48);
                switch (orientationDegrees) {
                    case 90:
                        params.rightMargin += buttonSize;
                        break;
                    case 180:
                        params.bottomMargin += buttonSize;
                        break;
                    case 270:
                        params.leftMargin += buttonSize;
                        break;
                    default:
                        params.bottomMargin += buttonSize;
                        break;
                }
                contourImage.setLayoutParams(params);
                return;
            }
            if (pageRecycler != null && screenState == 3) {
                int buttonSize = Math.round(getResources().getDisplayMetrics().density * 128);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.topMargin = Math.round(getResources().getDisplayMetrics().density * 48);
                switch (orientationDegrees) {
                    case 90:
                        params.rightMargin += buttonSize;
                        break;
                    case 180:
                        params.bottomMargin += buttonSize;
                        break;
                    case 270:
                        params.leftMargin += buttonSize;
                        break;
                    default:
                        params.bottomMargin += buttonSize;
                        break;
                }
                contourImage.setLayoutParams(params);
            }
        }
    }

    /**
     * Works like setTitleText but with a 4dp shadow; a null or empty text is shown as given
     * instead of keeping the old one.
     */
    public final void setStatusText(String text){
        if(statusView!=null){
            statusView.setText(text);
            if (text != null && !text.isEmpty()) {
                float offset = Math.round(getResources().getDisplayMetrics().density * 1);
                statusView.setShadowLayer(getResources().getDisplayMetrics().density * 4,
                        offset, offset, Color.BLACK);
                return;
            }
            statusView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    /**
     * Rebuilds the whole screen for a new state, and does nothing if the state is unchanged. The
     * old state's resources go first: the camera is released when leaving state 1, and the
     * appended page-review entry is removed when leaving state 3. Every known view is then
     * detached from its parent and its field nulled, and rootLayout.removeAllViews drops anything
     * left over. The new state's views are then created from scratch.
     */
    public final void setScreenState(int state){
        int previous = screenState;
        if (previous != state) {
            // Only the first transition, out of state 0, opens the camera here; onResume opens it
            // again while the camera screen is shown.
            boolean firstStart = previous == 0;
            if(previous == 1){
                // Leaving the camera screen: the preview callback is detached before the preview
                // stops and the camera is released. The controller fields are nulled so later code
                // sees no camera.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                CameraController controller = cameraController;
                Camera camera = controller.camera;
                if(camera != null){
                    camera.setPreviewCallback(null);
                    controller.camera.stopPreview();
                    controller.camera.release();
                }
                controller.camera = null;
                controller.parameters = null;
            }
            else if(previous == 3){
                // Leaving page review: the entry that addPageRecycler appended is removed, with
                // the adapter callback detached first.
                GalleryAdapter pages = pageList;
                pages.callback = null;
                pages.removeItem(pages.items.indexOf(newItem));
                newItem = null;
            }
            // From here, views are detached children before containers: footer buttons before the
            // footer, action-bar panels before the bar, the bar before bottomContainer, and the
            // layers near the end. statusView, confirmButton and menuButton can sit in different
            // parents depending on the state, so they are removed through getParent.
            removeToast();
            if(captureButton!=null){
                captureButton.setOnClickListener(null);
                rootLayout.removeView(captureButton);
                captureButton = null;
            }
            if(confirmButton!=null){
                confirmButton.setOnClickListener(null);
                ((FrameLayout)confirmButton.getParent()).removeView(confirmButton);
                confirmButton=null;
            }
            if(completeView != null){
                topLayer.removeView(completeView);
                completeView=null;
            }
            if(headerView!=null){
                footerLayout.removeView(headerView);
                headerView = null;
            }
            if(titleView!=null){
                topLayer.removeView(titleView);
                titleView = null;
            }
            removeMenu();
            if(menuButton!=null){
                menuButton.setOnClickListener(null);
                ((FrameLayout)menuButton.getParent()).removeView(menuButton);
                menuButton = null;
            }
            if(confirmButton!=null){
                confirmButton.setOnClickListener(null);
                ((FrameLayout)confirmButton.getParent()).removeView(confirmButton);
                confirmButton = null;
            }
            removeFooterButtons();
            if(footerLayout!=null){
                topLayer.removeView(footerLayout);
                footerLayout = null;
            }
            removeFilterBar();
            if(pageRecycler!=null){
                pageList.callback = null;
                pageRecycler.setAdapter(null);
                rootLayout.removeView(pageRecycler);
                pageRecycler = null;
            }
            if(listRecycler!=null){
                listRecycler.setAdapter(null);
                topLayer.removeView(listRecycler);
                listRecycler = null;
            }
            if(finishSeriesLayout!=null){
                rootLayout.removeView(finishSeriesLayout);
                finishSeriesLayout = null;
                countText = null;
            }
            removeFooterButtons();
            if(autoCaptureButton!=null){
                autoCaptureButton.setOnClickListener(null);
                rootLayout.removeView(autoCaptureButton);
                autoCaptureButton = null;
            }
            if(lightButton!=null){
                lightButton.setOnClickListener(null);
                rootLayout.removeView(lightButton);
                lightButton = null;
            }
            if(statusView!=null){
                ((FrameLayout)statusView.getParent()).removeView(statusView);
                statusView = null;
            }
            if(hintView!=null){
                topLayer.removeView(hintView);
                hintView = null;
            }
            if(scanOverlay!=null){
                scanOverlay.setOnClickListener(null);
                rootLayout.removeView(scanOverlay);
                scanOverlay = null;
            }
            if(contourImage!=null){
                contourImage.setImageBitmap(null);
                baseLayer.removeView(contourImage);
                contourImage = null;
            }
            if(contourEditor!=null){
                cropLayer.removeView(contourEditor);
                contourEditor = null;
                baseLayer.removeView(cropLayer);
                cropLayer = null;
            }
            if(menuButton!=null){
                menuButton.setOnClickListener(null);
                ((FrameLayout)menuButton.getParent()).removeView(menuButton);
                menuButton = null;
            }
            if(imageOverlayView!=null){
                countLayout.removeView(imageOverlayView);
                imageOverlayView = null;
            }
            if(topLayer!=null){
                rootLayout.removeView(topLayer);
                topLayer = null;
            }
            if(baseLayer!=null){
                rootLayout.removeView(baseLayer);
                baseLayer = null;
            }
            if(cropButton!=null){
                cropButton.setOnClickListener(null);
                cropButton = null;
                // cropPanel sits inside a FrameLayout wrapper in actionBar, so the wrapper is what
                // gets removed; the filter and rotate panels below work the same way.
                actionBar.removeView((View) cropPanel.getParent());
                cropPanel = null;
            }
            if(filterButton!=null){
                filterLabel = null;
                filterButton.setOnClickListener(null);
                filterButton = null;
                actionBar.removeView((View) filtersPanel.getParent());
                filtersPanel = null;
            }
            if(rotatePanel!=null){
                rotateButton.setOnClickListener(null);
                rotateButton = null;
                actionBar.removeView((View) rotatePanel.getParent());
                rotatePanel = null;
            }
            if(actionBar!=null){
                actionBar.removeAllViews();
                bottomContainer.removeView(actionBar);
                actionBar = null;
            }
            if(bottomContainer!=null){
                rootLayout.removeView(bottomContainer);
                bottomContainer = null;
            }
            if(countLayout!=null){
                rootLayout.removeView(countLayout);
                countLayout = null;
            }
            if(cameraView!=null){
                rootLayout.removeView(cameraView);
                cameraView = null;
            }
            // Clears any view left on rootLayout that has no field of its own.
            rootLayout.removeAllViews();
            // screenState is set before building, because addRetakeButton, addDoneButton,
            // addHintView, addPageRecycler and the layout builders read it.
            screenState = state;
            switch(state){
                case 1:
                    // Camera screen: the display stays on while the preview runs.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // The preview view gets a layout listener, and the overlay above it is centred
                    // with a wrap-content size.
                    if(cameraView==null){
                        CameraController controller = cameraController;
                        cameraView = new CameraPreviewView(controller, controller.activity);
                        cameraView.addOnLayoutChangeListener(new LayoutChangeListener(this));
                        // Centred, as LayoutChangeListener centres the overlay of the same size.
                        rootLayout.addView(cameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    }

                    if(scanOverlay==null){
                        scanOverlay = new ScanOverlayView(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        scanOverlay.setOnClickListener(new CaptureClickListener(this, 1));
                        rootLayout.addView(scanOverlay, params);
                    }

                    // A series outside rescan mode adds the page strip, a full-screen
                    // RelativeLayout (countLayout), and the finish button with a round page-count
                    // badge in its top-right corner.
                    if(captureSeries && !rescanMode){
                        addPageRecycler();
                        if(countLayout==null){
                            countLayout = new RelativeLayout(this);
                            countLayout.setBackgroundColor(0);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            rootLayout.addView(countLayout, params);
                        }
                        if(finishSeriesLayout==null){
                            finishSeriesLayout = new FrameLayout(this);
                            ImageButton finishButton = new ImageButton(this);
                            finishButton.setBackgroundColor(0);
                            finishButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.recogn_finish_serie));
                            finishButton.setOnClickListener(new CaptureClickListener(this, 16));
                            finishButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            finishButton.setPadding(0, 0, 0, 0);
                            int buttonSize = Math.round(getResources().getDisplayMetrics().density * 46);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
                            params.gravity = Gravity.CENTER;
                            finishSeriesLayout.addView(finishButton, params);
                            countText = new TextView(this);
                            int paddingH = Math.round(getResources().getDisplayMetrics().density * 5);
                            int paddingV = Math.round(getResources().getDisplayMetrics().density * 2);
                            countText.setPadding(paddingH, paddingV, paddingH, paddingV);
                            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            countText.setTextColor(0xFF000000);
                            countText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                            countText.setFocusable(false);
                            countText.setFocusableInTouchMode(false);
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(0xFFFFFFFF);
                            shape.setShape(GradientDrawable.OVAL);
                            countText.setBackground(shape);
                            FrameLayout.LayoutParams countParams =
                                    new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                            countParams.gravity = Gravity.TOP | Gravity.RIGHT;
                            countParams.rightMargin = countParams.topMargin =
                                    Math.round(getResources().getDisplayMetrics().density * 5);
                            finishSeriesLayout.addView(countText, countParams);
                            // The badge shows the list size and hides the finish button while the
                            // size is 0. The frame is turned to the device angle like the other
                            // camera buttons.
                            rootLayout.addView(finishSeriesLayout, buildCounterParams());
                            updateCountText(pageList.items.size());
                            finishSeriesLayout.setRotation(normalizeAngle(orientationDegrees - displayRotation * 90));
                        }
                    }
                    // The capture button is placed by buildCaptureParams and turned to
                    // normalizeAngle(orientationDegrees - displayRotation * 90). For example, 0
                    // degrees with rotation 1 gives normalizeAngle(-90) = 0.
                    if(captureButton==null){
                        captureButton = new ImageButton(this);
                        captureButton.setBackground(ContextCompat.getDrawable(this, R.drawable.recogn_btn_back));
                        captureButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.photo_capture));
                        captureButton.setOnClickListener(new CaptureClickListener(this, 0));
                        int round = Math.round(getResources().getDisplayMetrics().density * 3);
                        captureButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        captureButton.setPadding(round, round, round, round);
                        rootLayout.addView(captureButton, buildCaptureParams());
                        captureButton.setRotation(normalizeAngle(orientationDegrees - displayRotation * 90));
                    }
                    // Built only when the launcher allows auto capture. Its icon, colour filter
                    // and selected state show the saved autoCapture value.
                    if(autoCaptureButton==null && allowAutoCapture){
                        autoCaptureButton = new ImageButton(this);
                        autoCaptureButton.setBackgroundResource(R.drawable.recogn_btn_back);
                        autoCaptureButton.setImageDrawable(ContextCompat.getDrawable(this,
                                autoCapture ? R.drawable.recogn_autoshot_on_btn : R.drawable.recogn_autoshot_off_btn));
                        autoCaptureButton.setColorFilter(autoCapture ? 0xFFFFE959 : Color.WHITE);
                        autoCaptureButton.setSelected(autoCapture);
                        autoCaptureButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        rootLayout.addView(autoCaptureButton, buildAutoCaptureParams());
                        autoCaptureButton.setOnClickListener(new CaptureClickListener(this, 8));
                        autoCaptureButton.setRotation(normalizeAngle(orientationDegrees - displayRotation * 90));
                    }
                    // The light button appears only if the camera reports a flash, and the torch
                    // is set to the saved lightOn value.
                    if(firstStart){
                        cameraController.open(displayRotation, cameraView);
                        if(cameraController.hasFlash()){
                            addLightButton();
                            cameraController.setTorch(lightOn);
                        }
                    }
                    // The top layer must exist before the retake button, status view, hint and
                    // title are placed on it.
                    addTopLayer();
                    addRetakeButton(topLayer);
                    addHintView(topLayer);
                    // hintView shows the launcher's statusMessage near the top of the screen;
                    // onResultPreviewRecognition removes it 5 seconds after startTime.
                    if(hintView==null){
                        hintView = new TextView(this);
                        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        hintView.setTextColor(0xFFFDFDFD);
                        hintView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        String message = statusMessage;
                        hintView.setText(message);
                        if (message != null && !message.isEmpty()) {
                            float offset = Math.round(getResources().getDisplayMetrics().density * 1);
                            hintView.setShadowLayer(getResources().getDisplayMetrics().density * 3,
                                    offset, offset, Color.BLACK);
                        } else {
                            hintView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                        }
                        topLayer.addView(hintView, buildHintLayoutParams());
                    }
                    addTitleView();
                    break;

                case 2:
                    // Review state: documentReady starts false, so only an extraction that arrives
                    // during this review sets it.
                    documentReady = false;
                    addBaseLayer();
                    // contourImage shows the extracted document if one was captured, else the
                    // saved photo (see updateContourImage).
                    if(contourImage==null){
                        contourImage = new PolygonImageView(this);
                        contourImage.setBackgroundColor(0xFF000000);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params.topMargin = Math.round(getResources().getDisplayMetrics().density * 48);
                        baseLayer.addView(contourImage, params);
                        updateContourImage();
                    }
                    // statusView is placed on the base layer here, and it shows hintMessage only
                    // when the shot result set showHint.
                    if(currentItem.showHint){
                        addHintView(baseLayer);
                    }
                    if(bottomContainer==null){
                        bottomContainer = new FrameLayout(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        rootLayout.addView(bottomContainer,params);
                    }
                    if(actionBar==null){
                        FrameLayout.LayoutParams params = buildActionBarParams();
                        int padding = Math.round(getResources().getDisplayMetrics().density * 10);
                        actionBar = new LinearLayout(this);
                        // Odd display rotations (1 and 3) stack the bar vertically with top and
                        // bottom padding; even ones lay it out horizontally with side padding.
                        int orientation = (displayRotation & 1) != 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
                        actionBar.setOrientation(orientation);
                        if (orientation != LinearLayout.HORIZONTAL) {
                            actionBar.setPadding(0, padding, 0, padding);
                        }
                        else{
                            actionBar.setPadding(padding, 0, padding, 0);
                        }
                        GradientDrawable shape =  new GradientDrawable();
                        shape.setShape(GradientDrawable.RECTANGLE);
                        shape.setColor(0xFF000000);
                        shape.setStroke(1, 0xFF36363B);
                        actionBar.setBackground(shape);
                        bottomContainer.addView(actionBar, params);
                    }
                    // The crop control appears only when savePhotoBytes wrote the photo file. It
                    // takes a weighted 68dp slot, like the filter and rotate controls.
                    if(currentItem.photoSaved && cropButton==null){
                        cropPanel = new LinearLayout(this);
                        cropPanel.setOrientation(LinearLayout.VERTICAL);
                        cropPanel.setClipChildren(false);
                        cropPanel.setGravity(Gravity.CENTER_HORIZONTAL);
                        cropButton = new ImageButton(this);
                        cropButton.setBackgroundColor(0);
                        cropButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.recogn_crop));
                        cropButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        cropButton.setOnClickListener(new CaptureClickListener(this, 14));
                        int additionalButtonSize = Math.round(getResources().getDisplayMetrics().density * 48);
                        cropPanel.addView(cropButton, new LinearLayout.LayoutParams(additionalButtonSize, additionalButtonSize));
                        TextView textView = new TextView(this);
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setText(cropButtonText);
                        cropPanel.addView(textView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        ViewGroup frame = new FrameLayout(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                Math.round(getResources().getDisplayMetrics().density * 68),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        frame.addView(cropPanel, params);
                        LinearLayout.LayoutParams linearParams;
                        if(actionBar.getOrientation()== LinearLayout.VERTICAL){
                            linearParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                        }else{
                            linearParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        linearParams.weight = 1;
                        linearParams.gravity = Gravity.CENTER;
                        actionBar.addView(frame, linearParams);
                        cropPanel.setRotation(normalizeAngle(orientationDegrees - displayRotation * 90));
                    }
                    // The filter and rotate controls need a captured document, and the filter
                    // control also needs more than one filter value to choose from.
                    if(currentItem.mDocIsCaptured) {
                        if(postprocessingFilters.length>1){
                            addFilterButton();
                        }
                        addRotateButton();
                    }
                    // setWindowRotation runs last because it reads actionBar to size
                    // contourImage's margins.
                    addTopLayer();
                    addFooterLayout();
                    setHeaderText(editText);
                    addTitleView();
                    setWindowRotation();
                    break;

                case 3:
                    // Page review: the current page is shown large, and the strip gets an appended
                    // entry and selects the current page. The complete button, the footer with its
                    // menu button, and the header are then added.
                    addBaseLayer();
                    if(contourImage==null){
                        contourImage = new PolygonImageView(this);
                        contourImage.setBackgroundColor(0xFF000000);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params.topMargin = Math.round(getResources().getDisplayMetrics().density * 48);
                        baseLayer.addView(contourImage, params);
                        updateContourImage();
                    }
                    addPageRecycler();
                    addTopLayer();
                    // The complete button's label is shown only at 0 and 180 degrees, where
                    // buildCompleteParams gives a full-width bar; at 90 and 270 the bar is a 64dp
                    // column.
                    if (completeView == null) {
                        completeView = LayoutInflater.from(this).inflate(R.layout.recogn_btn_complete, null);
                        boolean isLandscape = (orientationDegrees == 0 || orientationDegrees==180);
                        TextView txtView = (TextView) completeView.findViewById(R.id.btnCompleteText);
                        txtView.setText(completeText);
                        txtView.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
                        completeView.findViewById(R.id.btnComplete).setOnClickListener(new CaptureClickListener(this, 15));
                        topLayer.addView(completeView, buildCompleteParams());
                    }
                    addFooterLayout();
                    addHintView(topLayer);
                    // The header counts positions from 1 and subtracts the entry appended by
                    // addPageRecycler. For example, three pages plus that entry, with the current
                    // page at index 1, give the arguments 2 and 3.
                    setHeaderText(String.format(imageOfText, Integer.valueOf(pageList.items.indexOf(currentItem) + 1),
                            Integer.valueOf(pageList.items.size() - 1)));
                    addTitleView();
                    setWindowRotation();
                    break;

                case 4:
                    // Crop state: a crop layer above the 48dp bar shows the photo in a polygon
                    // editor, with the item's contour.
                    addBaseLayer();
                    if(contourEditor==null){
                        cropLayer = new OverlayLayout(this);
                        FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // It runs from the top down to the 48dp Back/OK bar.
                        baseParams.bottomMargin = Math.round(getResources().getDisplayMetrics().density * 48);
                        // The crop layer turns by the shot rotation plus the user rotation,
                        // counted in quarter turns. Rotation 1 with rotateIndex 2 gives 3, so 270
                        // degrees; rotation 1 with rotateIndex 3 wraps to 0.
                        cropLayer.angle = (currentItem.rotation + currentItem.rotateIndex) % 4 * 90;
                        cropLayer.requestLayout();
                        baseLayer.addView(cropLayer, baseParams);
                        contourEditor = new PolygonImageView(this);
                        contourEditor.setBackgroundColor(0xFF000000);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        cropLayer.addView(contourEditor, params);
                        // The photo URI is built once from the photo path and cached on the item.
                        if(currentItem.photoUri==null){
                            currentItem.photoUri = Uri.parse(currentItem.getPhotoPath());
                        }
                        contourEditor.setImageURI(currentItem.photoUri);
                        // The contour comes from the item if stored; otherwise, when the photo was
                        // saved, a native default for the loaded bitmap's size; otherwise there is
                        // none. The default path needs setImageURI to have produced a
                        // BitmapDrawable.
                        if(currentItem.contour!=null) {
                            contourEditor.setContour(currentItem.contour);
                        }
                        else if(currentItem.photoSaved){
                            Bitmap bitmap = ((BitmapDrawable)contourEditor.getDrawable()).getBitmap();
                            float[] contour = getContourForPhoto(nativeObject, bitmap.getWidth(), bitmap.getHeight());
                            contourEditor.setContour(contour);
                        }
                    }
                    addTopLayer();
                    addRetakeButton(topLayer);
                    addDoneButton(topLayer);
                    addTitleView();
                    break;

                case 5:
                    // Order editor: a drag-only list over pageList.items with its own adapter.
                    // onDoneClick in state 5 compares the adapter's initialItems and items to
                    // decide whether the order changed.
                    addTopLayer();
                    if(listRecycler==null){
                        listRecycler = new ListRecyclerView(this);
                        listRecycler.setHasFixedSize(true);
                        listRecycler.setItemAnimator(new DefaultItemAnimator());
                        ArrayList pageCollection = pageList.items;
                        PageOrderAdapter adapter = new PageOrderAdapter(this, pageCollection);
                        listRecycler.setAdapter(adapter);
                        DragItemCallback callback = new DragItemCallback();
                        callback.swipeDirs = 0;
                        // swipeDirs 0 allows no swipe, and dragDirs 15 is the OR of
                        // ItemTouchHelper.UP, DOWN, LEFT and RIGHT (1, 2, 4 and 8).
                        callback.dragDirs = 15;
                        ItemTouchHelper touch = new ItemTouchHelper(callback);
                        attachDragHelper(touch, listRecycler);
                        adapter.touchHelper = touch;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params.topMargin = Math.round(getResources().getDisplayMetrics().density * 48);
                        topLayer.addView(listRecycler, params);
                        // The list is refreshed and scrolled to its first row after it is
                        // attached.
                        adapter.notifyDataSetChanged();
                        listRecycler.scrollToPosition(0);
                    }
                    addFooterLayout();
                    setHeaderText(changeOrderText);
                    addTitleView();
                    break;
            }
        }
    }

    // Detaches the helper from its previous list and hooks it to the given one.
    private void attachDragHelper(ItemTouchHelper touch, RecyclerView recycler) {
        touch.attachToRecyclerView(recycler);
    }

    /**
     * Creates statusView once, in the given container. Its text colour is white on the camera
     * screen and 0xFFFFFF00 elsewhere. It shows the current item's hintMessage only when showHint
     * is set, and its margins come from buildHintParams.
     */
    public final void addHintView(FrameLayout mRootLayout){
        if(statusView==null){
            statusView = new TextView(this);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            statusView.setTextColor(screenState == 1 ? Color.WHITE : 0xFFFFFF00);
            statusView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            if(currentItem!=null && currentItem.showHint){
                setStatusText(currentItem.hintMessage);
            }
            mRootLayout.addView(statusView, buildHintParams());
        }
    }

    /**
     * Writes the captured bytes to the current item's photo path, creating the file if needed, and
     * records success in photoSaved. Null data or an IOException leaves photoSaved false.
     * processPhoto is called in every case with a role code mapped from processingMode (1 gives 0,
     * 2 gives 3, 3 gives 2, any other value gives 1), the item's rotateIndex and its filter value.
     * currentItem must be set.
     */
    public final void savePhotoBytes(byte[] data) {
        if(pageRecycler!=null){
            // While the page strip is shown, a HideRunnable is posted through runOnUiThread, which
            // lets this method be called from a non-UI thread.
            runOnUiThread(new HideRunnable(this, 0));
        }
        Gallery.Item item = currentItem;
        boolean result = false;
        if(data!=null){
            String resultFileName = item.getPhotoPath();
            File file = new File(resultFileName);
            FileOutputStream out = null;
            try {
                if(file.exists() || file.createNewFile()){
                    out = new FileOutputStream(file);
                    out.write(data);
                    result = true;
                }
            }
            catch (IOException e) {
                result = false;
                e.printStackTrace();
            }
            finally {
                // The stream is closed on both paths; a failure to close is ignored and does not
                // change the result.
                if(out!=null){
                    try {
                        out.close();
                    }
                    catch (IOException e){
                        // ignored
                    }
                }
            }
        }
        item.photoSaved = result;
        int mode = processingMode;
        processPhoto(nativeObject,
                currentItem.resultFileName,
                mode == 1 ? 0 : mode == 2 ? 3 : mode == 3 ? 2 : 1,
                currentItem.rotateIndex,
                postprocessingFilters[currentItem.filterIndex]);
    }

    /**
     * Writes the count into the badge; the finish frame is visible only for a count above 0. When
     * the visibility changes, any running animation is cleared and the frame's rotation is reset
     * to the device angle. countText and finishSeriesLayout are created and cleared together.
     */
    public final void updateCountText(int count){
        if(countText!=null){
            countText.setText(Integer.toString(count));
            int visibility = (count>0) ? View.VISIBLE : View.GONE;
            if(visibility!=finishSeriesLayout.getVisibility()){
                finishSeriesLayout.clearAnimation();
                finishSeriesLayout.setRotation(normalizeAngle(orientationDegrees - displayRotation * 90));
                finishSeriesLayout.setVisibility(visibility);
            }
        }
    }

    /**
     * Creates a full-size centred title on topLayer, once. The stored titleText is reapplied, so
     * the title carries over when the screen is rebuilt.
     */
    public final void addTitleView(){
        if(titleView==null){
            titleView = new TextView(this);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setTextColor(0xffffffff);
            titleView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            topLayer.addView(titleView, params);
            setTitleText(titleText);
        }
    }

    /**
     * Creates the light button once. buildLightParams places it, it reflects lightOn, and it is
     * turned to the device angle.
     */
    public final void addLightButton() {
        if(lightButton==null){
            lightButton = new ImageButton(this);
            lightButton.setBackgroundResource(R.drawable.recogn_btn_back);
            lightButton.setImageDrawable(ContextCompat.getDrawable(this,
                    lightOn ? R.drawable.recogn_light_on_btn : R.drawable.recogn_light_off_btn));
            lightButton.setColorFilter(lightOn ? 0xFFFFE959 : Color.WHITE);
            lightButton.setSelected(lightOn);
            lightButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rootLayout.addView(lightButton,buildLightParams());
            lightButton.setOnClickListener(new CaptureClickListener(this, 13));
            lightButton.setRotation(normalizeAngle(orientationDegrees - displayRotation * 90));
        }
    }

    /**
     * Adds the page strip once. It scrolls vertically for odd display rotations (RecyclerView
     * orientation 1) and horizontally otherwise (0), reversed when isPageListReversed says so. In
     * page review (state 3) it appends a new entry, turns on selection mode and selects the
     * current page. Elsewhere it scrolls to the current or last page and clears any selection.
     * Attached rows are turned to the device angle, and the same angle is stored in
     * pageList.rotation.
     */
    public final void addPageRecycler(){
        if(pageRecycler==null){
            int orientation = (displayRotation & 1) != 0 ? 1 : 0;
            pageRecycler = new RecyclerView(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(orientation);
            layoutManager.setReverseLayout(isPageListReversed());
            pageRecycler.setLayoutManager(layoutManager);
            pageRecycler.setHasFixedSize(true);
            pageRecycler.setItemAnimator(null);
            pageRecycler.setAdapter(pageList);
            // The background is a 5dp rounded rectangle stacked over a plain rectangle in a
            // LayerDrawable.
            GradientDrawable backDrawable = new GradientDrawable();
            backDrawable.setShape(GradientDrawable.RECTANGLE);
            backDrawable.setColor(0xFF000000);
            GradientDrawable pagesDrawable = new GradientDrawable();
            pagesDrawable.setShape(GradientDrawable.RECTANGLE);
            pagesDrawable.setColor(0xFF36363B);
            pagesDrawable.setCornerRadius(Math.round(getResources().getDisplayMetrics().density * 5));
            Drawable[] layers = new Drawable[] {
                    backDrawable,
                    pagesDrawable };
            LayerDrawable pagesDrawable2 = new LayerDrawable(layers);
            pageRecycler.setBackground(pagesDrawable2);
            updatePageListPadding();
            FrameLayout.LayoutParams pageRecyclerParam = buildPageListParams();
            rootLayout.addView(pageRecycler,pageRecyclerParam);
            pageList.notifyDataSetChanged();
            if(screenState == 3){
                // The new entry gets the strip's folder, true as its third argument and the
                // current rotateIndex. A placeholder entry also raises placeholderCount, which
                // onDestroy subtracts when sizing the reported array.
                newItem = new Gallery.Item(0, pageList.folder, true, rotateIndex);
                RecyclerView recyclerView = pageRecycler;
                GalleryAdapter pageCollection = pageList;
                if(newItem.placeholder){
                    pageCollection.placeholderCount++;
                }
                pageCollection.items.add(newItem);
                // The new entry is last: with three pages it lands at index 3, which is then
                // inserted, refreshed and scrolled to.
                int index = pageCollection.items.size() - 1;
                pageCollection.notifyItemInserted(index);
                pageCollection.refreshItem(index);
                recyclerView.scrollToPosition(index);
                pageList.callback = new PageCallback(0,this);
                if(!pageList.selectionMode) {
                    pageList.selectionMode = true;
                }
                // The current page is selected afterwards, so the strip ends scrolled to it rather
                // than to the new entry.
                index = pageList.items.indexOf(currentItem);
                pageList.selectItem(index);
                pageRecycler.scrollToPosition(index);
            }
            else {
                // Outside page review, a missing currentItem scrolls to the last page, and any
                // selection left over from review is cleared.
                int index = currentItem != null ? pageList.items.indexOf(currentItem) : pageList.items.size() - 1;
                pageRecycler.scrollToPosition(index);
                GalleryAdapter pageCollection = pageList;
                if(pageCollection.selectionMode){
                    pageCollection.selectionMode = false;
                    if(pageCollection.selectedIndex!=-1){
                        ((Gallery.Item) pageCollection.items.get(pageCollection.selectedIndex)).selected = false;
                        pageCollection.refreshItem(pageCollection.selectedIndex);
                        pageCollection.selectedIndex = -1;
                    }
                }
            }
            // Only rows already attached are turned here; the angle is also stored in
            // pageList.rotation.
            int angle = normalizeAngle(orientationDegrees - displayRotation * 90);
            for(int i = 0; i < pageRecycler.getChildCount(); i++){
                pageRecycler.getChildAt(i).setRotation(angle);
            }
            pageList.rotation = angle;
        }
    }

    /** Whether the strip runs against its axis, so its pages read in order at the device angle. */
    public final boolean isPageListReversed(){
        // For example, rotation 1 reverses at 0, 90 and 270 degrees but not at 180, while rotation
        // 2 reverses only at 0.
        return (displayRotation==0 && orientationDegrees == 180) ||
                (displayRotation==1 && orientationDegrees != 180) ||
                (displayRotation==2 && orientationDegrees == 0) ||
                (displayRotation==3 && orientationDegrees == 180);
    }

    /**
     * Creates a full-screen, centred layer turned to the device angle; requestLayout makes the new
     * angle take part in the next layout pass.
     */
    public final void addBaseLayer(){
        if(baseLayer==null){
            baseLayer = new OverlayLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            rootLayout.addView(baseLayer, params);
            baseLayer.angle = normalizeAngle(orientationDegrees - displayRotation * 90);
            baseLayer.requestLayout();
        }
    }

    /**
     * Built like the base layer, but non-focusable and non-clickable. Buttons, titles, menus and
     * notices are added to it.
     */
    public final void addTopLayer() {
        if (topLayer == null) {
            topLayer = new OverlayLayout(this);
            topLayer.setFocusable(false);
            topLayer.setFocusableInTouchMode(false);
            topLayer.setClickable(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            rootLayout.addView(topLayer, params);
            topLayer.angle = normalizeAngle(orientationDegrees - displayRotation * 90);
            topLayer.requestLayout();
        }
    }

    /**
     * Creates the filter control for the action bar, once: a 48dp icon above a label, inside a
     * 68dp wrapper. The wrapper takes weight 1, so the controls share the bar equally. actionBar
     * must exist, and the panel is turned to the device angle.
     */
    public final void addFilterButton() {
        if(filterButton==null){
            filtersPanel =  new LinearLayout(this);
            filtersPanel.setOrientation(LinearLayout.VERTICAL);
            filtersPanel.setClipChildren(false);
            filtersPanel.setGravity(Gravity.CENTER_HORIZONTAL);
            filterButton = new ImageButton(this);
            filterButton.setBackgroundColor(0);
            filterButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.doc_filter));
            filterButton.setColorFilter(Color.WHITE);
            filterButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            filterButton.setOnClickListener(new CaptureClickListener(this, 10));
            int additionalButtonSize = Math.round(getResources().getDisplayMetrics().density * 48);
            filtersPanel.addView(filterButton, new LinearLayout.LayoutParams(
                    additionalButtonSize, additionalButtonSize));
            filterLabel = new TextView(this);
            filterLabel.setTextColor(Color.WHITE);
            filterLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            filterLabel.setText(filtersButtonText);
            filtersPanel.addView(filterLabel, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewGroup frame = new FrameLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    Math.round(getResources().getDisplayMetrics().density * 68),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            frame.addView(filtersPanel, params);
            LinearLayout.LayoutParams linearParams;
            if(actionBar.getOrientation()== LinearLayout.VERTICAL){
                linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }else{
                linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            linearParams.weight = 1;
            linearParams.gravity = Gravity.CENTER;
            actionBar.addView(frame, linearParams);
            filtersPanel.setRotation(normalizeAngle(orientationDegrees - displayRotation * 90));
        }
    }

    /**
     * Creates the rotate control, built like the filter control. Its icon is
     * rotateIconIds[currentItem.rotateIndex], so that index must be 0 to 3.
     */
    public final void addRotateButton(){
        if(rotatePanel==null){
            rotatePanel = new LinearLayout(this);
            rotatePanel.setOrientation(LinearLayout.VERTICAL);
            rotatePanel.setClipChildren(false);
            rotatePanel.setGravity(Gravity.CENTER_HORIZONTAL);
            rotateButton = new ImageButton(this);
            rotateButton.setBackgroundColor(0);
            rotateButton.setImageDrawable(ContextCompat.getDrawable(this, rotateIconIds[currentItem.rotateIndex]));
            rotateButton.setScaleType(ImageView.ScaleType.CENTER);
            rotateButton.setOnClickListener(new CaptureClickListener(this, 12));
            int additionalButtonSize = Math.round(getResources().getDisplayMetrics().density * 48);
            rotatePanel.addView(rotateButton, new LinearLayout.LayoutParams(
                    additionalButtonSize, additionalButtonSize));
            TextView textView = new TextView(this);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setText(rotateButtonText);
            rotatePanel.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewGroup frame = new FrameLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    Math.round(getResources().getDisplayMetrics().density * 68),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            frame.addView(rotatePanel, params);
            LinearLayout.LayoutParams linearParams;
            if(actionBar.getOrientation()== LinearLayout.VERTICAL){
                linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }else{
                linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            linearParams.weight = 1;
            linearParams.gravity = Gravity.CENTER;
            actionBar.addView(frame, linearParams);
            rotatePanel.setRotation(normalizeAngle(orientationDegrees - displayRotation * 90));
        }
    }

    /**
     * Creates a 48dp bar at the top of topLayer, once. It always gets the left control from
     * addRetakeButton. Review (2) and the order editor (5) add the done button, and page review
     * (3) adds a 48dp menu button at the right.
     */
    public final void addFooterLayout(){
        if(footerLayout==null){
            footerLayout = new FrameLayout(this);
            footerLayout.setBackgroundColor(0xFF000000);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(getResources().getDisplayMetrics().density * 48));
            params.gravity = Gravity.TOP | Gravity.LEFT;
            topLayer.addView(footerLayout, params);
            addRetakeButton(footerLayout);
            if(screenState == 2 || screenState == 5){
                addDoneButton(footerLayout);
            }
            else if(screenState == 3){
                ViewGroup mRootLayout = footerLayout;
                if(menuButton==null){
                    menuButton = new ImageButton(this);
                    menuButton.setBackgroundColor(0);
                    menuButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.recogn_btn_more));
                    menuButton.setOnClickListener(new CaptureClickListener(this, 11));
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                            Math.round(getResources().getDisplayMetrics().density * 48),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    int margin = Math.round(getResources().getDisplayMetrics().density * 10);
                    params2.setMargins(margin, 0, margin, 0);
                    params2.gravity = Gravity.TOP | Gravity.RIGHT;
                    mRootLayout.addView(menuButton, params2);
                }
            }
        }
    }

    /**
     * Builds params for a 56dp auto-capture button with 10dp margins. As in buildCaptureParams,
     * the margin on the pinned edge widens to 74dp in a series outside rescan mode. At 270 degrees
     * the button goes to a corner and keeps 10dp margins. For example, rotation 0 at 0 degrees in
     * a series pins bottom-left with a 74dp bottom margin, and at 270 it moves to top-right with
     * 10dp all round.
     */
    public final FrameLayout.LayoutParams buildAutoCaptureParams() {
        int size = Math.round(getResources().getDisplayMetrics().density * 56);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Math.round(getResources().getDisplayMetrics().density * 10);
        params.setMargins(margin, margin, margin, margin);
        if(captureSeries && !rescanMode){
            margin = Math.round(getResources().getDisplayMetrics().density * 74);
        }
        switch(displayRotation){
            case 1:
                if(orientationDegrees==180){
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.leftMargin = margin;
                }
                else if(orientationDegrees==270){
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                }
                else{
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    params.rightMargin = margin;
                }
                break;

            case 2:
                if(orientationDegrees==90){
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                }
                else if(orientationDegrees==180 || orientationDegrees==270){
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    params.bottomMargin = margin;
                }
                else{
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    params.topMargin = margin;
                }
                break;

            case 3:
                if(orientationDegrees==180){
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    params.rightMargin = margin;
                }
                else if(orientationDegrees==270){
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                }
                else{
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    params.leftMargin = margin;
                }
                break;

            default:
                if(orientationDegrees==180){
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    params.topMargin = margin;
                }
                else if(orientationDegrees==270){
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                }
                else{
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    params.bottomMargin = margin;
                }
                break;
        }
        return params;
    }

    /**
     * Builds a 64dp square for the finish frame, with a 5dp margin only on the edge it is pinned
     * to. Its corners follow the same rotation and angle rules as buildLightParams.
     */
    public final FrameLayout.LayoutParams buildCounterParams() {
        int size = Math.round(getResources().getDisplayMetrics().density * 64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Math.round(getResources().getDisplayMetrics().density * 5);
        switch(displayRotation){
            case 1:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.RIGHT | Gravity.TOP;
                    params.rightMargin = margin;
                }
                else{
                    params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    params.leftMargin = margin;
                }
                break;

            case 2:
                if(orientationDegrees==90 || orientationDegrees==180 || orientationDegrees==270){
                    params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    params.bottomMargin = margin;
                }
                else{
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.topMargin = margin;
                }
                break;

            case 3:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    params.leftMargin = margin;
                }
                else{
                    params.gravity = Gravity.RIGHT | Gravity.TOP;
                    params.rightMargin = margin;
                }
                break;

            default:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    params.bottomMargin = margin;
                }
                else{
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.topMargin = margin;
                }
                break;
        }
        return params;
    }

    /**
     * Builds params for the complete bar. At 0 and 180 degrees it is a full-width 64dp row at the
     * bottom; at 90 it is a full-height 64dp column on the right, and at 270 on the left. Other
     * values get the row shape with bottom gravity.
     */
    public final FrameLayout.LayoutParams buildCompleteParams() {
        boolean landscape = (orientationDegrees == 0 || orientationDegrees==180);
        int size = Math.round(getResources().getDisplayMetrics().density * 64);
        FrameLayout.LayoutParams params = landscape ? new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, size) :
                new FrameLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
        switch(orientationDegrees){
            case 90:
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;

            case 270:
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;

            default:
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        return params;
    }

    /**
     * Builds params for a 120dp filter bar placed 68dp in from the edge the action bar uses, so it
     * sits next to the 68dp bar from buildActionBarParams, with the same 48dp offset at 90 and 270
     * degrees. For example, rotation 0 at 0 degrees gives a full-width bar at the bottom with a
     * 68dp bottom margin.
     */
    public final FrameLayout.LayoutParams buildFilterBarParams() {
        int offset = Math.round(getResources().getDisplayMetrics().density * 68);
        int margin = Math.round(getResources().getDisplayMetrics().density * 48);
        int barSize = Math.round(getResources().getDisplayMetrics().density * 120);
        FrameLayout.LayoutParams params;
        switch(displayRotation){
            case 1:
                params = new FrameLayout.LayoutParams(barSize, ViewGroup.LayoutParams.MATCH_PARENT);
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        params.rightMargin = offset;
                        params.topMargin = margin;
                        break;

                    case 180:
                        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        params.leftMargin = offset;
                        break;

                    case 270:
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        params.rightMargin = offset;
                        params.bottomMargin = margin;
                        break;

                    default:
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        params.rightMargin = offset;
                        break;
                }
                break;

            case 2:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barSize);
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.topMargin = offset;
                        params.leftMargin = margin;
                        break;

                    case 180:
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        params.bottomMargin = offset;
                        break;

                    case 270:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        params.topMargin = offset;
                        params.rightMargin = margin;
                        break;

                    default:
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        params.topMargin = offset;
                        break;
                }
                break;

            case 3:
                params = new FrameLayout.LayoutParams(barSize, ViewGroup.LayoutParams.MATCH_PARENT);
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.leftMargin = offset;
                        params.bottomMargin = margin;
                        break;

                    case 180:
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        params.rightMargin = offset;
                        break;

                    case 270:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.leftMargin = offset;
                        params.topMargin = margin;
                        break;

                    default:
                        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        params.leftMargin = offset;
                        break;
                }
                break;

            default:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barSize);
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        params.bottomMargin = offset;
                        params.rightMargin = margin;
                        break;

                    case 180:
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        params.topMargin = offset;
                        break;

                    case 270:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.bottomMargin = offset;
                        params.leftMargin = margin;
                        break;

                    default:
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        params.bottomMargin = offset;
                        break;
                }
                break;
        }
        return params;
    }

    /**
     * Builds params for a 68dp action bar: full height for odd rotations and full width for even
     * ones, pinned to an edge chosen from displayRotation and orientationDegrees. At 90 and 270
     * degrees it keeps a 48dp margin, the footer's height, on one side. For example, rotation 0 at
     * 0 degrees gives a bottom bar, and at 90 a bottom bar inset 48dp from the right.
     */
    public final FrameLayout.LayoutParams buildActionBarParams() {
        int barSize = Math.round(getResources().getDisplayMetrics().density * 68);
        int margin = Math.round(getResources().getDisplayMetrics().density * 48);
        FrameLayout.LayoutParams params;
        switch(displayRotation){
            case 1:
                params = new FrameLayout.LayoutParams(barSize, ViewGroup.LayoutParams.MATCH_PARENT);
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        params.topMargin = margin;
                        break;

                    case 180:
                        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        break;

                    case 270:
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        params.bottomMargin = margin;
                        break;

                    default:
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        break;
                }
                break;

            case 2:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barSize);
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.leftMargin = margin;
                        break;

                    case 180:
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        break;

                    case 270:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        params.rightMargin = margin;
                        break;

                    default:
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        break;
                }
                break;

            case 3:
                params = new FrameLayout.LayoutParams(barSize, ViewGroup.LayoutParams.MATCH_PARENT);
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.bottomMargin = margin;
                        break;

                    case 180:
                        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        break;

                    case 270:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.topMargin = margin;
                        break;

                    default:
                        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        break;
                }
                break;

            default:
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barSize);
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        params.rightMargin = margin;
                        break;

                    case 180:
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        break;

                    case 270:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.leftMargin = margin;
                        break;

                    default:
                        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        break;
                }
                break;
        }
        return params;
    }

    /**
     * Builds params for a 56dp light button, with margins as in buildCaptureParams. For example,
     * rotation 0 at 0 degrees pins bottom-right, with a 74dp bottom margin in a series.
     */
    public final FrameLayout.LayoutParams buildLightParams() {
        int size = Math.round(getResources().getDisplayMetrics().density * 56);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int margin = Math.round(getResources().getDisplayMetrics().density * 10);
        params.setMargins(margin, margin, margin, margin);
        if(captureSeries && !rescanMode){
            margin = Math.round(getResources().getDisplayMetrics().density * 74);
        }
        switch(displayRotation){
            case 1:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.RIGHT | Gravity.TOP;
                    params.rightMargin = margin;
                }
                else{
                    params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    params.leftMargin = margin;
                }
                break;

            case 2:
                if(orientationDegrees==90 || orientationDegrees==180 || orientationDegrees==270){
                    params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    params.bottomMargin = margin;
                }
                else{
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.topMargin = margin;
                }
                break;

            case 3:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    params.leftMargin = margin;
                }
                else{
                    params.gravity = Gravity.RIGHT | Gravity.TOP;
                    params.rightMargin = margin;
                }
                break;

            default:
                if(orientationDegrees!=180){
                    params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    params.bottomMargin = margin;
                }
                else{
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.topMargin = margin;
                }
                break;
        }
        return params;
    }

    /**
     * Builds params for a 64dp strip: full height for odd rotations and full width for even ones.
     * Its edge margin is 5dp, or 64dp in page review, the complete bar's size, and some angles add
     * the 48dp footer height on another side. For example, rotation 0 at 90 degrees in page review
     * gives bottom-left gravity, a 64dp bottom margin and a 48dp right margin.
     */
    public final FrameLayout.LayoutParams buildPageListParams() {
        int size = Math.round(getResources().getDisplayMetrics().density * 64);
        FrameLayout.LayoutParams params = (displayRotation & 1) != 0 ?
                new FrameLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT) :
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        int margin = Math.round(getResources().getDisplayMetrics().density * (screenState != 3 ? 5 : 64));
        int footerHeight = Math.round(getResources().getDisplayMetrics().density * 48);
        switch(displayRotation){
            case 1:
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        params.rightMargin = margin;
                        if(screenState==3) {
                            params.topMargin = footerHeight;
                        }
                        break;

                    case 180:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.leftMargin = margin;
                        break;

                    case 270:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        params.rightMargin = margin;
                        params.bottomMargin = footerHeight;
                        break;

                    default:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        params.rightMargin = margin;
                        break;
                }
                break;

            case 2:
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.bottomMargin = margin;
                        params.leftMargin = footerHeight;
                        break;

                    case 180:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.bottomMargin = margin;
                        break;

                    case 270:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.bottomMargin = margin;
                        if(screenState==3){
                            params.rightMargin = footerHeight;
                        }
                        break;

                    default:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.topMargin = margin;
                        break;
                }
                break;

            case 3:
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.leftMargin = margin;
                        if(screenState==3){
                            params.bottomMargin = footerHeight;
                        }
                        break;

                    case 180:
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        params.rightMargin = margin;
                        break;

                    case 270:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.leftMargin = margin;
                        params.topMargin = footerHeight;
                        break;

                    default:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.leftMargin = margin;
                        break;
                }
                break;

            default:
                switch(orientationDegrees){
                    case 90:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.bottomMargin = margin;
                        if(screenState==3){
                            params.rightMargin = footerHeight;
                        }
                        break;

                    case 180:
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.topMargin = margin;
                        break;

                    case 270:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.bottomMargin = margin;
                        params.leftMargin = footerHeight;
                        break;

                    default:
                        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        params.bottomMargin = margin;
                        break;
                }
                break;
        }
        return params;
    }

    /**
     * Builds params for the status line, full width at the bottom. At 90 and 270 degrees, 84dp
     * margins (148dp in a series on the camera or page-review screen) go left and right, with 10dp
     * at the bottom. Otherwise that value becomes the bottom margin and the sides get 10dp.
     */
    public final FrameLayout.LayoutParams buildHintParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int margin = Math.round(getResources().getDisplayMetrics().density * 10);
        int verticalMargin = Math.round(getResources().getDisplayMetrics().density
                * (captureSeries && (screenState==1 || screenState==3) ? 148 : 84));
        if(orientationDegrees==90 || orientationDegrees==270){
            params.rightMargin = verticalMargin;
            params.leftMargin = verticalMargin;
            params.bottomMargin = margin;
        }
        else{
            params.rightMargin = margin;
            params.leftMargin = margin;
            params.bottomMargin = verticalMargin;
        }
        return params;
    }

    /**
     * Builds params for the first hint on the camera screen, 58dp from the top. At 90 and 270
     * degrees the side margins are 148dp in a series and 84dp otherwise; at other angles they are
     * 58dp.
     */
    public final FrameLayout.LayoutParams buildHintLayoutParams() {
        int margin = Math.round(getResources().getDisplayMetrics().density * 58);
        int sideMargin = Math.round(getResources().getDisplayMetrics().density * (captureSeries ? 148 : 84));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = margin;
        if(orientationDegrees==90 || orientationDegrees==270){
            params.rightMargin = sideMargin;
            params.leftMargin = sideMargin;
        }
        else{
            params.rightMargin = margin;
            params.leftMargin = margin;
        }
        return params;
    }

    /**
     * Removes whichever left control addRetakeButton created. getParent is used because the
     * control may sit in the footer or directly on the top layer.
     */
    public final void removeFooterButtons(){
        if(backButton!=null){
            backButton.setOnClickListener(null);
            ((FrameLayout)backButton.getParent()).removeView(backButton);
            backButton=null;
        }
        if(closeButton!=null){
            closeButton.setOnClickListener(null);
            ((FrameLayout)closeButton.getParent()).removeView(closeButton);
            closeButton=null;
        }
    }

    /**
     * Closes the filter bar and resets the filter button and label to white. filterButton and
     * filterLabel must still exist while the bar is open.
     */
    public final void removeFilterBar(){
        if(filterBar!=null){
            filterViews.clear();
            selectedFilterButton = null;
            filterBar.removeAllViews();
            bottomContainer.removeView(filterBar);
            filterBar= null;
            filterButton.setColorFilter(Color.WHITE);
            filterLabel.setTextColor(Color.WHITE);
        }
    }

    /**
     * Removes the page-review menu overlay if it is open.
     */
    public final void removeMenu() {
        if(menuLayout!=null){
            menuLayout.setOnClickListener(null);
            topLayer.removeView(menuLayout);
            menuLayout =null;
        }
    }

    /**
     * Shows an in-layout notice on topLayer, replacing any current one. It has 20dp side margins,
     * sits 100dp above the bottom, uses a 12dp rounded background in backColor, and fades in over
     * the platform's short animation time. A HideRunnable posted on rootLayout after delayMillis
     * takes it down. topLayer must exist.
     */
    public final void showToast(int backColor, String text, long delayMillis) {
        removeToast();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView = inflater.inflate(R.layout.transient_notification, null);
        ((TextView)toastView.findViewById(R.id.toast_message)).setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.leftMargin = params.rightMargin = Math.round(getResources().getDisplayMetrics().density * 20);
        params.bottomMargin = Math.round(getResources().getDisplayMetrics().density * 100);
        topLayer.addView(toastView, params);

        shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(backColor);
        shape.setCornerRadius(Math.round(getResources().getDisplayMetrics().density * 12));
        toastView.setBackground(shape);
        toastView.setAlpha(0f);
        toastView.setVisibility(View.VISIBLE);
        toastView.animate().alpha(1f).setDuration(shortAnimTime).setListener(null);

        rootLayout.postDelayed(new HideRunnable(this,1), delayMillis);
    }

    public final void removeToast(){
        if (toastView != null) {
            if (toastView.getAnimation() != null) {
                toastView.getAnimation().cancel();
                toastView.clearAnimation();
            }
            topLayer.removeView(toastView);
            toastView = null;
        }
    }

    /**
     * Makes the page's strip thumbnail from its result image (a name under the root and pages
     * paths). The list update runs on the UI thread, and only when the thumbnail was written.
     */
    public final void updateThumbnail(int index, String thumbPath, String imagePath){
        String imageFile = FileUtils.buildPath(
                GalleryAdapter.rootPath, GalleryAdapter.pagesPath, imagePath);
        if(FileUtils.makeThumbnail(thumbPath, imageFile)){
            runOnUiThread(new RefreshPageRunnable(this, index));
        }
    }

    /**
     * Turns a dialog's content to the given angle inside its window. With measure set, the
     * unrotated content size is cached first, so measure should be set only once the content has a
     * size. For 0 and 180 the cached size is used and the window wraps it. For 90 and 270 the
     * content is 5/6 of the shorter screen side wide, rounded, and shifted by half the size
     * difference so the turned box stays centred.
     */
    public final void rotateDialog(Dialog dialog, int angle, boolean measure) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        int min = Math.min(size.x, size.y);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View content = dialog.findViewById(android.R.id.content);
        if (measure) {
            dialogWidth = content.getWidth();
            dialogHeight = content.getHeight();
        }
        int quarter = angle / 90;
        int width;
        int height;
        int translationY;
        int translationX;
        if (quarter != 1 && quarter != 3) {
            width = dialogWidth;
            height = dialogHeight;
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            translationY = 0;
            translationX = 0;
        } else {
            // For example, a shorter side of 1080 and a cached height of 600 give width 900,
            // translationX -150 minus 2dp, and translationY 150.
            width = (int) (min * 5 / 6.0F + 0.5F);
            height = dialogHeight;
            translationX = (height - width) / 2 - Math.round(getResources().getDisplayMetrics().density * 2);
            translationY = (width - height) / 2;
            // The window is made the content's height plus 30dp wide and its width plus 100 pixels
            // high, which swaps the dimensions to fit the turned content.
            window.setLayout(Math.round(getResources().getDisplayMetrics().density * 30) + height, width + 100);
        }
        content.getLayoutParams().width = width;
        content.getLayoutParams().height = height;
        content.setLayoutParams(content.getLayoutParams());
        content.setRotation(angle);
        content.setTranslationX(translationX);
        content.setTranslationY(translationY);
    }

    /**
     * On the camera screen the strip gets 60dp of padding at one end, chosen by rotation and
     * angle; other screens use no padding. The fading edge runs along the scroll axis and is 30dp
     * long. pageRecycler must exist.
     */
    public final void updatePageListPadding(){
        int padding = screenState== 1
                ? Math.round(getResources().getDisplayMetrics().density * 60) : 0;
        switch(displayRotation){
            case 1:{
                if(orientationDegrees != 180){
                    pageRecycler.setPadding(0, padding,0,0);
                }
                else{
                    pageRecycler.setPadding(0, 0, 0, padding);
                }
                pageRecycler.setVerticalFadingEdgeEnabled(true);
            }
            break;

            case 2:{
                if(orientationDegrees != 0){
                    pageRecycler.setPadding(0, 0, padding,0);
                }
                else{
                    pageRecycler.setPadding(padding, 0,0,0);
                }
                pageRecycler.setHorizontalFadingEdgeEnabled(true);
            }
            break;

            case 3:{
                if(orientationDegrees != 180){
                    pageRecycler.setPadding(0, 0, 0, padding);
                }
                else{
                    pageRecycler.setPadding(0, padding, 0, 0);
                }
                pageRecycler.setVerticalFadingEdgeEnabled(true);
            }
            break;

            default:{
                if(orientationDegrees != 180){
                    pageRecycler.setPadding(0, 0, padding, 0);
                }
                else{
                    pageRecycler.setPadding(padding, 0,0,0);
                }
                pageRecycler.setHorizontalFadingEdgeEnabled(true);
            }
            break;
        }
        pageRecycler.setFadingEdgeLength(Math.round(getResources().getDisplayMetrics().density * 30));
    }

    /**
     * Clears contourImage, then shows the extracted document when one was captured, else the saved
     * photo, else nothing. Each URI is parsed once and cached on the item, and currentItem must be
     * set.
     */
    public final void updateContourImage(){
        if(contourImage!=null){
            contourImage.setImageBitmap(null);
            Gallery.Item item = currentItem;
            if(item.mDocIsCaptured){
                if(item.documentUri==null){
                    item.documentUri = Uri.parse(item.getDocumentPath());
                }
                contourImage.setImageURI(item.documentUri);
                return;
            }
            if(item.photoSaved){
                if(item.photoUri==null){
                    item.photoUri = Uri.parse(item.getPhotoPath());
                }
                contourImage.setImageURI(item.photoUri);
            }
        }
    }

    /**
     * Ignored during capture or shot processing. Toggles autoCapture, updates the button's icon,
     * colour filter and selected state, and shows a 1.5-second notice in the colour of the new
     * state.
     */
    public final void onAutoCaptureClick(View view) {
        if (!cameraController.capturing && !busy) {
            boolean wasOn = autoCapture;
            autoCapture = !wasOn;
            autoCaptureButton.setImageDrawable(ContextCompat.getDrawable(this,
                    !wasOn ? R.drawable.recogn_autoshot_on_btn : R.drawable.recogn_autoshot_off_btn));
            autoCaptureButton.setColorFilter(autoCapture ? 0xFFFFE959 : Color.WHITE);
            autoCaptureButton.setSelected(autoCapture);
            if (allowAutoCapture) {
                boolean on = autoCapture;
                showToast(on ? 0xFFFFE959 : Color.WHITE, on ? captureOnText : captureOffText, 1500);
            }
        }
    }

    /**
     * Ignored while capturing, focusing or busy. With no current page, the last list entry is
     * used; updateCountText keeps the finish button hidden while the count is 0. The method ends
     * the visual context, passes the page's result file to native post-processing and opens page
     * review.
     */
    public final void onFinishSeriesClick(View view) {
        CameraController controller = cameraController;
        if (!controller.capturing && !controller.focusing && !busy) {
            if (currentItem == null) {
                GalleryAdapter pages = pageList;
                currentItem = (Gallery.Item) pages.items.get(pages.items.size() - 1);
            }
            onVisualContextBreak(nativeObject);
            backToPagePostprocessing(nativeObject, currentItem.resultFileName);
            setScreenState(3);
        }
    }

    /**
     * Cancel and return both go through onBackPressed, so they share its per-state handling.
     */
    public final void onCancelClick(View view) {
        onBackPressed();
    }

    public final void onReturnClick(View view) {
        onBackPressed();
    }

    /**
     * Manual capture is ignored while capturing or busy, and the status line is cleared first.
     */
    public final void onCaptureClick(View view) {
        if (!cameraController.capturing && !busy) {
            setStatusText(null);
            cameraController.capture(true);
        }
    }

    /**
     * Detaches the footer buttons, the complete view and the strip, then finishes. The pages are
     * kept, so onDestroy reports them.
     */
    public final void onCompleteClick(View view) {
        removeFooterButtons();
        if (completeView != null) {
            topLayer.removeView(completeView);
            completeView = null;
        }
        if (pageRecycler != null) {
            pageList.callback = null;
            pageRecycler.setAdapter(null);
            rootLayout.removeView(pageRecycler);
            pageRecycler = null;
        }
        closeScanner(false);
    }

    public final void onCropClick(View view) {
        setScreenState(4);
    }

    /**
     * Done does three different things: in review (2) it accepts the page, in crop (4) it applies
     * the edited contour, and in the order editor (5) it commits the new order.
     */
    public final void onDoneClick(View view) {
        int state = screenState;
        if (state == 2) {
            // The review controls are detached first. With neither a captured document nor a saved
            // photo, the scanner closes and deletes all pages.
            if (cropButton != null) {
                cropButton.setOnClickListener(null);
                cropButton = null;
                actionBar.removeView((View) cropPanel.getParent());
                cropPanel = null;
            }
            removeFooterButtons();
            if (confirmButton != null) {
                confirmButton.setOnClickListener(null);
                ((FrameLayout) confirmButton.getParent()).removeView(confirmButton);
                confirmButton = null;
            }
            if (filterButton != null) {
                filterLabel = null;
                filterButton.setOnClickListener(null);
                filterButton = null;
                actionBar.removeView((View) filtersPanel.getParent());
                filtersPanel = null;
            }
            if (rotatePanel != null) {
                rotateButton.setOnClickListener(null);
                rotateButton = null;
                actionBar.removeView((View) rotatePanel.getParent());
                rotatePanel = null;
            }
            removeToast();
            Gallery.Item item = currentItem;
            if (!item.mDocIsCaptured && !item.photoSaved) {
                closeScanner(true);
                return;
            }
            // The page is reported before the series and single-capture branches decide where to
            // go next.
            NativePageRecognitionResult(nativeObject, item.getScanningResult(), currentItem.mID,
                    currentItem.mDocIsCaptured, currentItem.cropped, currentItem.mGeneralizedQuality,
                    currentItem.mPerspectiveDistortionQuality, currentItem.mWhitePaperQuality,
                    currentItem.mTextContrastQuality, currentItem.mBorderQuality, currentItem.mTips);
            if (captureSeries) {
                // Series: the page is saved. An accepted edit deletes its backup copies, so Back
                // can no longer restore them, and returns to page review; a new shot clears
                // currentItem and returns to the camera.
                savePageForPostprocessing(nativeObject);
                if (reviewMode) {
                    Gallery.Item edited = currentItem;
                    FileUtils.deleteFile(Gallery.Item.backupPath(edited.getPagePath()));
                    FileUtils.deleteFile(Gallery.Item.backupPath(edited.getDataPath()));
                    FileUtils.deleteFile(Gallery.Item.backupPath(edited.getDocumentPath()));
                    // This runs only when a new extraction result arrived during the edit. The old
                    // image and result files are removed for non-placeholder items, and updateThumbnail
                    // runs for the item's current index.
                    if (documentReady) {
                        Gallery.Item current = currentItem;
                        if (!current.placeholder) {
                            FileUtils.deleteFile(current.getImagePath());
                            FileUtils.deleteFile(current.getResultPath());
                        }
                        String imagePath = currentItem.getImagePath();
                        String scanningResult = currentItem.getScanningResult();
                        updateThumbnail(pageList.items.indexOf(currentItem), imagePath, scanningResult);
                    }
                    setScreenState(3);
                    return;
                }
                currentItem = null;
                setScreenState(1);
                return;
            }
            // Single capture: closes and keeps the page, which onDestroy then reports.
            closeScanner(false);
            return;
        }
        if (state == 4) {
            // Crop: a null contour from the editor returns to review unchanged. If the item
            // already had a contour and every element matches, review reopens without
            // re-extraction. Otherwise the item is marked cropped, its reshoot and hint flags are
            // cleared, and the document is re-extracted with (rotation + rotateIndex) % 4, for
            // example (3 + 2) % 4 = 1.
            float[] contour = contourEditor.getContour();
            if (contour != null) {
                if (currentItem.contour != null) {
                    int i = 0;
                    // Compares element by element over the edited contour's length.
                    while (true) {
                        if (i >= contour.length) {
                            setScreenState(2);
                            return;
                        }
                        if (contour[i] != currentItem.contour[i]) {
                            break;
                        }
                        i++;
                    }
                }
                Gallery.Item item = currentItem;
                item.cropped = true;
                item.contour = contour;
                item.reshootRequired = false;
                item.showHint = false;
                extractDocumentEx(nativeObject, contour, (item.rotation + item.rotateIndex) % 4,
                        postprocessingFilters[item.filterIndex]);
            }
            setScreenState(2);
            return;
        }
        // Order editor: entries are compared by identity. At the first moved entry, pageList takes
        // over the reordered list, and an existing selection moves to its item's new index. For
        // example, [A, B, C] reordered to [C, A, B] with A selected at 0 gives selectedIndex 1.
        // With no change, only the state switches.
        if (state == 5) {
            PageOrderAdapter adapter = (PageOrderAdapter) listRecycler.getAdapter();
            ArrayList initialItems = adapter.initialItems;
            ArrayList items = adapter.items;
            int size = initialItems.size();
            for (int i = 0; i < size; i++) {
                if (adapter.initialItems.get(i) == items.get(i)) {
                    continue;
                }
                GalleryAdapter pages = pageList;
                int selectedIndex;
                Gallery.Item selected;
                if (pages.selectionMode && (selectedIndex = pages.selectedIndex) != -1) {
                    selected = (Gallery.Item) pages.items.get(selectedIndex);
                } else {
                    selected = null;
                }
                if (selected != null) {
                    pages.selectedIndex = items.indexOf(selected);
                }
                pages.items = items;
                pages.notifyDataSetChanged();
                break;
            }
            setScreenState(3);
        }
    }

    public final void onOverlayClick(View view) {
        cameraController.capture(false);
    }

    /**
     * Ignored during capture or processing. Toggles lightOn, updates the button and applies the
     * torch.
     */
    public final void onLightClick(View view) {
        if (!cameraController.capturing && !busy) {
            boolean wasOn = lightOn;
            lightOn = !wasOn;
            lightButton.setImageDrawable(ContextCompat.getDrawable(this,
                    !wasOn ? R.drawable.recogn_light_on_btn : R.drawable.recogn_light_off_btn));
            lightButton.setColorFilter(lightOn ? 0xFFFFE959 : Color.WHITE);
            lightButton.setSelected(lightOn);
            cameraController.setTorch(lightOn);
        }
    }

    /**
     * Opens the page-review menu once, as a dimmed full-screen overlay on topLayer; a tap on its
     * background closes it. The order option appears only with more than two list entries. Page
     * review always holds the appended entry, so that means at least two pages.
     */
    public final void onMenuClick(View view) {
        if (menuLayout == null) {
            menuLayout = new FrameLayout(this);
            menuLayout.setBackgroundColor(0x66000000);
            menuLayout.setClickable(true);
            menuLayout.setOnClickListener(new CaptureClickListener(this, 2));
            LayoutInflater.from(this).inflate(R.layout.recogn_menu, menuLayout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            topLayer.addView(menuLayout, params);
            Button editButton = (Button) menuLayout.findViewById(R.id.recognMenuEdit);
            editButton.setText(editText);
            editButton.setTextColor(accentColor);
            editButton.setOnClickListener(new CaptureClickListener(this, 3));
            Button rescanButton = (Button) menuLayout.findViewById(R.id.recognMenuRescan);
            rescanButton.setText(rescanText);
            rescanButton.setTextColor(accentColor);
            rescanButton.setOnClickListener(new CaptureClickListener(this, 4));
            Button removeButton = (Button) menuLayout.findViewById(R.id.recognMenuRemove);
            removeButton.setText(removeText);
            removeButton.setOnClickListener(new CaptureClickListener(this, 5));
            Button orderButton = (Button) menuLayout.findViewById(R.id.recognMenuChangeOrder);
            orderButton.setText(changeOrderText);
            orderButton.setTextColor(accentColor);
            if (pageList.items.size() > 2) {
                orderButton.setVisibility(View.VISIBLE);
                orderButton.setOnClickListener(new CaptureClickListener(this, 6));
            } else {
                orderButton.setVisibility(View.GONE);
            }
            Button cancelButton = (Button) menuLayout.findViewById(R.id.recognMenuCancel);
            cancelButton.setText(cancelText);
            cancelButton.setTextColor(accentColor);
            cancelButton.setOnClickListener(new CaptureClickListener(this, 7));
        }
    }

    /**
     * Toggles the filter bar. Opening it highlights the filter control, builds the bar next to the
     * action bar, and adds one button per filter value. Each button's id is its filter index; the
     * item's current filter is selected at full opacity and the rest are shown at 0.6. Value 1
     * gets the text-with-image icon and label, 2 the text one, and any other value the none one.
     * Each button and label sit in a frame turned to the device angle.
     */
    public final void onFilterClick(View view) {
        LinearLayout bar = filterBar;
        if (bar != null) {
            removeFilterBar();
            return;
        }
        if (bar == null) {
            int angle = normalizeAngle(orientationDegrees - displayRotation * 90);
            filterButton.setColorFilter(0xFFFFE959);
            filterLabel.setTextColor(0xFFFFE959);
            FrameLayout.LayoutParams params = buildFilterBarParams();
            int padding = Math.round(getResources().getDisplayMetrics().density * 10);
            filterBar = new LinearLayout(this);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(0xFF000000);
            shape.setStroke(2, 0xFF36363B);
            filterBar.setBackground(shape);
            int orientation = (displayRotation & 1) != 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
            filterBar.setOrientation(orientation);
            if (orientation != LinearLayout.HORIZONTAL) {
                filterBar.setPadding(0, padding, 0, padding);
            } else {
                filterBar.setPadding(padding, 0, padding, 0);
            }
            bottomContainer.addView(filterBar, params);
            for (int i = 0; i < postprocessingFilters.length; i++) {
                TextView label = new TextView(this);
                label.setTextColor(Color.WHITE);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                ImageButton button = new ImageButton(this);
                button.setId(i);
                button.setBackgroundResource(R.drawable.filter_btn_back);
                if (i == currentItem.filterIndex) {
                    selectedFilterButton = button;
                    button.setSelected(true);
                } else {
                    button.setAlpha(0.6F);
                }
                int filter = postprocessingFilters[i];
                if (filter == 1) {
                    button.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.doc_filter_text_with_image));
                    label.setText(textWithImageFilterText);
                } else if (filter == 2) {
                    button.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.doc_filter_text));
                    label.setText(textFilterText);
                } else {
                    button.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.doc_filter_none));
                    label.setText(noneFilterText);
                }
                button.setOnTouchListener(new FilterTouchListener(this));
                FrameLayout layout = new FrameLayout(this);
                layout.setRotation(angle);
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.gravity = Gravity.CENTER;
                layout.addView(button, buttonParams);
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                labelParams.bottomMargin = Math.round(getResources().getDisplayMetrics().density * 8);
                layout.addView(label, labelParams);
                filterViews.add(layout);
                ViewGroup frame = new FrameLayout(this);
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameParams.gravity = Gravity.CENTER;
                frame.addView(layout, frameParams);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                linearParams.weight = 1;
                linearParams.gravity = Gravity.CENTER;
                filterBar.addView(frame, linearParams);
            }
        }
    }

    /**
     * isRotating blocks a second turn while one is being applied. The index steps by +3 mod 4, so
     * it runs 0, 3, 2, 1, 0. It is stored on the item and in rotateIndex, which onDestroy saves.
     * The document is then re-extracted with the current contour and the combined rotation.
     * Exceptions are printed, and the guard is released afterwards.
     */
    public final void onRotateClick(View view) {
        if (!isRotating) {
            isRotating = true;
            try {
                removeFilterBar();
                Gallery.Item item = currentItem;
                int index = (item.rotateIndex + 3) % 4;
                item.rotateIndex = index;
                rotateIndex = index;
                rotateButton.setImageDrawable(ContextCompat.getDrawable(this, rotateIconIds[index]));
                Gallery.Item current = currentItem;
                extractDocumentEx(nativeObject, current.contour, (current.rotation + current.rotateIndex) % 4,
                        postprocessingFilters[current.filterIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRotating = false;
        }
    }

    public final void onMenuBackgroundClick(View view) {
        removeMenu();
    }

    /**
     * Starts editing a page: reviewMode makes Done and Back in review return to page review. For a
     * non-placeholder page, the page, data and document files are copied to backup paths and its
     * fields are snapshotted, so Back can restore them.
     */
    public final void onEditClick(View view) {
        reviewMode = true;
        Gallery.Item item = currentItem;
        if (!item.placeholder) {
            String pagePath = item.getPagePath();
            FileUtils.copyFile(pagePath, Gallery.Item.backupPath(pagePath));
            String dataPath = item.getDataPath();
            FileUtils.copyFile(dataPath, Gallery.Item.backupPath(dataPath));
            String documentPath = item.getDocumentPath();
            FileUtils.copyFile(documentPath, Gallery.Item.backupPath(documentPath));
            backupItem.copyFrom(item);
        }
        setScreenState(2);
    }

    /**
     * Closes the menu and asks for confirmation before a rescan; the dialog is kept in the dialog
     * field.
     */
    public final void onRescanClick(View view) {
        removeMenu();
        dialog = new AlertDialog.Builder(this).setMessage(rescanPageText)
                .setPositiveButton(yesText, new DialogClickListener(this, 0))
                .setNegativeButton(noText, new DialogClickListener(this, 1))
                .setOnCancelListener(new CancelListener(this, 0)).create();
        dialog.setOnShowListener(new DialogShowListener(this, 0));
        dialog.show();
    }

    /**
     * Closes the menu and asks for confirmation before removing the page; the dialog is kept in
     * the dialog field.
     */
    public final void onRemoveClick(View view) {
        removeMenu();
        dialog = new AlertDialog.Builder(this).setMessage(removePageText)
                .setPositiveButton(yesText, new DialogClickListener(this, 2))
                .setNegativeButton(noText, new DialogClickListener(this, 3))
                .setOnCancelListener(new CancelListener(this, 1)).create();
        dialog.setOnShowListener(new DialogShowListener(this, 1));
        dialog.show();
    }

    public final void onChangeOrderClick(View view) {
        setScreenState(5);
    }

    public final void onMenuCancelClick(View view) {
        removeMenu();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // EdgeToEdge is enabled before super.onCreate, and currentInstance is set at once so
        // static callbacks reach this activity. Saved preferences supply autoCapture (off by
        // default), lightOn (on by default) and rotateIndex (0 by default). setScreenState(1) then
        // builds the camera screen and opens the camera on this first transition.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        currentInstance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getExtras must be non-null here; a missing key reads as null, 0 or false.
        Bundle extras = getIntent().getExtras();
        nativeObject = extras.getLong("NATIVE_OBJECT");
        statusMessage = extras.getString("STATUS_MESSAGE");
        returnAllPages = extras.getBoolean("RETURN_ALL_PAGES");
        checkingQuality = extras.getInt("CHECKING_QUALITY");
        postprocessingFilters = extras.getIntArray("POSTPROCESSING_FILTERS");
        captureSeries = extras.getBoolean("CAPTURE_SERIES");
        allowAutoCapture = extras.getBoolean("ALLOW_AUTO_CAPTURE");
        requiredMessage = extras.getString("REQUIRED_MESSAGE_TEXT");
        filtersButtonText = extras.getString("FILTERS_BTN_TEXT");
        rotateButtonText = extras.getString("ROTATE_BTN_TEXT");
        cropButtonText = extras.getString("CROP_BTN_TEXT");
        captureOnText = extras.getString("CAPTURE_IS_ON_TEXT");
        captureOffText = extras.getString("CAPTURE_IS_OFF_TEXT");
        reshootText = extras.getString("RESHOOT_TEXT");
        doneText = extras.getString("DONE_TEXT");
        cancelText = extras.getString("CANCEL_TEXT");
        saveText = extras.getString("SAVE_TEXT");
        noneFilterText = extras.getString("NONE_FILTER_TEXT");
        textFilterText = extras.getString("TEXT_FILTER_TEXT");
        textWithImageFilterText = extras.getString("TEXT_WITH_IMAGE_FILTER_TEXT");
        completeText = extras.getString("COMPLETE_TEXT");
        imageOfText = extras.getString("IMAGE_OF_TEXT");
        editText = extras.getString("EDIT_TEXT");
        rescanText = extras.getString("RESCAN_BTN_TEXT");
        removeText = extras.getString("REMOVE_BTN_TEXT");
        changeOrderText = extras.getString("CHANGE_ORDER_TEXT");
        yesText = extras.getString("YES_TEXT");
        noText = extras.getString("NO_TEXT");
        rescanPageText = extras.getString("RESCAN_PAGE_TEXT");
        removePageText = extras.getString("REMOVE_PAGE_TEXT");
        accentColor = extras.getInt("ACCENT_COLOR");
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        autoCapture = prefs.getBoolean("recogn_autocapture", false);
        lightOn = prefs.getBoolean("recogn_light", true);
        rotateIndex = prefs.getInt("recogn_rotate_idx", 0);
        pageList = new GalleryAdapter(this);
        orientationListener = new OrientationWatcher(this, this);
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFF000000);
        rootLayout.setFitsSystemWindows(true);
        setContentView(rootLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The controller is created before setScreenState(1), which opens the camera through it.
        cameraController = new CameraController(this);
        currentItem = null;
        startTime = System.currentTimeMillis();
        setScreenState(1);
        // The background thread is started only for series capture, where onResultShotRecognition
        // posts SeriesShotRunnable to it.
        if(backgroundHandler==null && captureSeries) {
            handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper());
        }
    }

    @Override
    public final void onDestroy() {
        // Stops the background thread and drops any queued thumbnail jobs, disables the
        // orientation watcher and removes the notice. Only while this activity is still
        // currentInstance are preferences saved, the pages reported once, and currentInstance
        // cleared.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
            handlerThread.quit();
            handlerThread = null;
        }
        if(orientationListener!=null) {
            orientationListener.disable();
        }
        orientationListener = null;
        getContentResolver().unregisterContentObserver(contentObserver);
        removeToast();

        if(imageOverlayView!=null){
            countLayout.removeView(imageOverlayView);
            imageOverlayView = null;
        }
        if(currentInstance == this) {
            SharedPreferences.Editor prefsEditor = getPreferences(MODE_PRIVATE).edit();
            prefsEditor.putBoolean("recogn_autocapture", autoCapture);
            prefsEditor.putBoolean("recogn_light", lightOn);
            prefsEditor.putInt("recogn_rotate_idx", rotateIndex);
            prefsEditor.commit();
            if (nativeObject != 0L) {
                boolean returnAll = returnAllPages;
                GalleryAdapter collection = pageList;
                // The array is sized as the list length minus placeholderCount and filled with the
                // non-placeholder entries in order; four entries with one placeholder give three
                // pages. The two counts must agree for the array to be filled exactly.
                Gallery.Item[] savedItems = new Gallery.Item[collection.items.size() - collection.placeholderCount];
                ArrayList items = collection.items;
                int size = items.size();
                int index = 0;
                for(int i = 0; i < size; i++){
                    Gallery.Item item = (Gallery.Item) items.get(i);
                    if(!item.placeholder){
                        savedItems[index] = item;
                        index++;
                    }
                }
                NativeOnScanCompletion(nativeObject, returnAll, savedItems);
                // Zeroing nativeObject makes any later call skip this report.
                nativeObject = 0L;
            }
            currentInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Leaving the foreground on the camera screen turns the torch off and releases the camera,
        // as setScreenState does; onResume reopens it.
        if(screenState== 1){
            if(cameraController.hasFlash()){
                cameraController.setTorch(false);
            }
            CameraController controller = cameraController;
            Camera camera = controller.camera;
            if(camera != null){
                camera.setPreviewCallback(null);
                controller.camera.stopPreview();
                controller.camera.release();
            }
            controller.camera = null;
            controller.parameters = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Reopens the camera on the camera screen and restores the light button and torch.
        if(screenState== 1){
            cameraController.open(displayRotation, cameraView);
            if(cameraController.hasFlash()){
                addLightButton();
                cameraController.setTorch(lightOn);
            }
        }
        super.onResume();
    }

    @Override
    public final void onStart() {
        // The orientation watcher runs only between onStart and onStop.
        super.onStart();
        if(orientationListener!=null) {
            orientationListener.enable();
        }
    }

    @Override
    public final void onStop() {
        if(orientationListener!=null) {
            orientationListener.disable();
        }
        super.onStop();
    }

    @Override
    public final void onBackPressed() {
        // Back depends on the state. Review (2) and crop (4) step back, page review (3) closes the
        // menu first, the order editor (5) returns to page review, and the camera screen ends a
        // rescan or closes the scanner.
        if (screenState == 2) {
            if(captureSeries) {
                // Review of an edited page restores each backup: the edited file is deleted, the
                // backup is renamed into its place if it exists, and the fields are copied back
                // from backupItem. Placeholder entries have no backups.
                if(reviewMode){
                    Gallery.Item item = currentItem;
                    if(!item.placeholder){
                        String fileName = item.getPagePath();
                        String tempName = Gallery.Item.backupPath(fileName);
                        FileUtils.deleteFile(fileName);
                        File restore = new File(tempName);
                        if (restore.exists()) {
                            restore.renameTo(new File(fileName));
                        }
                        fileName = item.getDataPath();
                        tempName = Gallery.Item.backupPath(fileName);
                        FileUtils.deleteFile(fileName);
                        restore = new File(tempName);
                        if(restore.exists()) {
                            restore.renameTo(new File(fileName));
                        }
                        fileName = item.getDocumentPath();
                        tempName = Gallery.Item.backupPath(fileName);
                        FileUtils.deleteFile(fileName);
                        restore = new File(tempName);
                        if(restore.exists()) {
                            restore.renameTo(new File(fileName));
                        }
                        item.copyFrom(backupItem);
                    }
                    setScreenState(3);
                } else {
                    // A new series shot is discarded only when it needs a reshoot; an acceptable
                    // shot stays in the list.
                    if(currentItem.reshootRequired){
                        currentItem.discard();
                    }
                    setScreenState(1);
                }
            } else {
                // Single capture always discards the shot when going back to the camera; a discarded
                // shot is no page, so it leaves the list and the next shot makes a new one.
                currentItem.discard();
                pageList.items.remove(currentItem);
                currentItem = null;
                setScreenState(1);
            }
        }
        else if(screenState==3){
            // An open menu is closed first; a second Back returns to the camera for a new shot.
            if(menuLayout!=null){
                removeMenu();
            }
            else{
                currentItem = null;
                setScreenState(1);
            }
        }
        else if(screenState==4){
            setScreenState(2);
        }
        else if(screenState==5){
            setScreenState(3);
        }
        else if(screenState==1){
            CameraController controller = cameraController;
            // Ignored while capturing, focusing or busy. A rescan returns to page review.
            // Otherwise every page's files are deleted and the list is emptied before the default
            // Back handling runs, so onDestroy reports no pages.
            if(!controller.capturing && !controller.focusing && !busy) {
                if (rescanMode) {
                    rescanMode = false;
                    onVisualContextBreak(nativeObject);
                    setScreenState(3);
                    return;
                }
                GalleryAdapter pages = pageList;
                pages.placeholderCount = 0;
                ArrayList items = pages.items;
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ((Gallery.Item) items.get(i)).removeAllFiles();
                }
                pages.items.clear();
                super.onBackPressed();
            }
        }
    }
}
