/*
 * Adapter for the capture screen's page thumbnails that also tracks a single selection. The
 * constructor sets shared icon sizes and empties a temporary pages folder. onBindViewHolder draws
 * each Gallery.Item as a plus icon, as its image file or as nothing, with uncropped pages framed
 * in a quality colour. removeItem deletes an item's files and moves the selection. In selection
 * mode, selectItem updates the item flags and drives the owning CaptureActivity to show the chosen
 * page.
 */
package com.e1c.mobile.recogn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import ua.com.tracktor.qtee.R;

public final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final CaptureActivity activity;
    /**
     * A raw list of Gallery.Item; removeItem assumes placeholders sit after the real pages when it
     * picks a new selection.
     */
    public ArrayList items = new ArrayList();
    public boolean selectionMode;
    public int unused = 0;
    public int placeholderCount;
    /**
     * -1 means no selection; this field is kept in step with the selected flag of the item at that
     * index.
     */
    public int selectedIndex = -1;
    /**
     * Applied to every item view bound in onBindViewHolder.
     */
    public float rotation;
    /**
     * Holds the holders currently bound, added on bind and dropped on recycle.
     */
    public final HashSet boundHolders = new HashSet();
    public final String folder;
    /**
     * Static sizes and paths are overwritten by each new adapter, so the last one constructed
     * wins.
     */
    public static String rootPath;
    public static String pagesPath;
    public static int smallIconSize;
    public static int mediumIconSize;
    public static int largeIconSize;
    public static int extraLargeIconSize;
    public static int cornerRadius;
    public static int strokeWidth;
    public PageCallback callback;

    public GalleryAdapter(CaptureActivity activity) {

        this.activity = activity;
        // Sizes are dp values scaled by screen density and rounded: at density 2.0 they become 76,
        // 104, 178, 256, 36 and 2 pixels.
        smallIconSize = Math.round(38 * activity.getResources().getDisplayMetrics().density);
        mediumIconSize = Math.round(52 * activity.getResources().getDisplayMetrics().density);
        largeIconSize = Math.round(89 * activity.getResources().getDisplayMetrics().density);
        extraLargeIconSize = Math.round(128 * activity.getResources().getDisplayMetrics().density);
        cornerRadius = Math.round(18 * activity.getResources().getDisplayMetrics().density);
        strokeWidth = Math.round(1 * activity.getResources().getDisplayMetrics().density);
        // Falls back to internal storage when the external files directory is unavailable.
        File externalRoot = activity.getExternalFilesDir(null);
        if (externalRoot == null)
            externalRoot = activity.getFilesDir();
        rootPath = externalRoot.getAbsolutePath();
        pagesPath = "recogn_tmp";
        File root = new File(externalRoot, pagesPath);
        // Pages left from earlier runs are deleted before the folder is recreated; folder stays
        // null if mkdirs returns false, including when the directory still exists.
        FileUtils.deleteRecursively(root);
        folder = root.mkdirs() ? root.getAbsolutePath() : null;
        // Stable ids can only be switched on while no observers are registered
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The item's mID serves as the stable id, so ids must be unique across items.
        return ((Gallery.Item) items.get(i)).mID;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder_, int i) {

        SmallItemHolder holder = (SmallItemHolder) holder_;
        View frameView = holder.frameView;
        Gallery.Item item = (Gallery.Item) items.get(i);
        final Drawable icon;
        Drawable background = null;
        boolean placeholder = item.placeholder;
        Context context = activity;
        // Placeholders show a plus icon and never get a quality frame.
        if (placeholder) {
            icon = ContextCompat.getDrawable(context, R.drawable.recogn_gallery_item_plus);
        } else {
            String thumbPath = item.getImagePath();
            // A missing image file leaves the thumbnail empty instead of failing.
            final Uri url = new File(thumbPath).exists() ? Uri.parse(thumbPath) : null;
            if (url != null) {
                BitmapDrawable bitmapIcon = new BitmapDrawable(context.getResources(), url.toString());
                // Using the bitmap's own density as the target keeps the drawable from being
                // rescaled to the screen density.
                bitmapIcon.setTargetDensity(bitmapIcon.getBitmap().getDensity());
                icon = bitmapIcon;
                // Only uncropped pages get a quality frame; every other item gets a null
                // background, which removes a frame from an earlier bind.
                if (!item.cropped) {
                    float quality = item.mGeneralizedQuality;
                    // Reuses the shape from an earlier bind, so only its fill colour changes.
                    GradientDrawable backgroundShape = (GradientDrawable) frameView.getBackground();
                    if (backgroundShape == null) {
                        backgroundShape = new GradientDrawable();
                        backgroundShape.setShape(GradientDrawable.RECTANGLE);
                        backgroundShape.setCornerRadius(cornerRadius);
                        backgroundShape.setStroke(strokeWidth, Color.BLACK);
                    }
                    // Quality 7 and up is green, 4 up to 7 is yellow, and lower is red: 6.9 gives
                    // yellow.
                    int qualityColor = quality >= 7 ? Color.GREEN : quality >= 4 ? Color.YELLOW : Color.RED;
                    backgroundShape.setColor(qualityColor);
                    background = backgroundShape;
                }
            } else
                icon = null;
        }
        holder.thumbView.setImageDrawable(icon);
        holder.selectionView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        frameView.setBackgroundDrawable(background);
        holder.itemView.setRotation(rotation);
        boundHolders.add(holder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_small_item, parent, false);
        return new SmallItemHolder(this, view);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder_) {
        SmallItemHolder holder = (SmallItemHolder) holder_;
        boundHolders.remove(holder);
    }

    public final void removeItem(int index) {

        // The selection is fixed before removal. A selected item is deselected, and removing an
        // earlier item shifts selectedIndex down by one: with 3 selected, removing 1 leaves 2.
        boolean selected = index == selectedIndex;
        if (selected)
            selectItem(-1);
        else if (index < selectedIndex)
            --selectedIndex;
        Gallery.Item item = (Gallery.Item) items.get(index);
        item.removeAllFiles();
        items.remove(index);
        notifyItemRemoved(index);
        // placeholderCount drops only when a placeholder is removed, and never below zero.
        if (placeholderCount > 0 && item.placeholder)
            --placeholderCount;
        if (selected) {
            // i counts the real pages left; with none, nothing is reselected. Otherwise the item
            // that slid into the removed slot is picked, or the previous one if the last page
            // went: for pages [A,B,C] plus one placeholder, removing the selected C at index 2
            // gives i = 2 and selects index 1, which is B.
            int i = items.size() - placeholderCount;
            if (i > 0) {
                if (index < i)
                    selectItem(index);
                else
                    selectItem(index - 1);
            }
        }
    }

    public final void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public final void selectItem(int position) {

        // Outside selection mode every call is ignored, including a deselect with -1.
        if (!selectionMode)
            return;
        // Selecting the current item again does nothing, so the callback does not fire twice.
        if (selectedIndex != -1 && selectedIndex == position)
            return;
        if (selectedIndex != -1) {
            ((Gallery.Item) items.get(selectedIndex)).selected = false;
            refreshItem(selectedIndex);
        }
        if (position != -1) {
            ((Gallery.Item) items.get(position)).selected = true;
            refreshItem(position);
        }
        // Updated before the callback runs, so the activity sees the new selection.
        selectedIndex = position;
        if (callback != null) {
            Gallery.Item item = null;
            if (position != -1)
                item = (Gallery.Item )items.get(position);
            CaptureActivity owner = (CaptureActivity) callback.target;
            if (item != null) {
                // Choosing newItem clears currentItem and switches the screen to state 1 instead
                // of showing a page.
                if (item == owner.newItem) {
                    owner.currentItem = null;
                    owner.setScreenState(1);
                    return;
                }
                // Only a change of page starts native post-processing of that page's result file
                // and updates the scroll position, header, hint and contour.
                if (item != owner.currentItem) {
                    owner.currentItem = item;
                    CaptureActivity.backToPagePostprocessing(owner.nativeObject, item.resultFileName);
                    owner.pageRecycler.scrollToPosition(position);
                    // The header shows the 1-based position and the list size minus one: position
                    // 0 in a list of 5 entries gives 1 and 4.
                    String pageNumber = String.format(owner.imageOfText, Integer.valueOf(position + 1), Integer.valueOf(owner.pageList.items.size() - 1));
                    TextView pageNumberView = owner.headerView;
                    if (pageNumberView != null)
                        pageNumberView.setText(pageNumber);
                    Gallery.Item current = owner.currentItem;
                    owner.setStatusText(current.showHint ? current.hintMessage : null);
                    owner.updateContourImage();
                }
            }
        }
    }
}
