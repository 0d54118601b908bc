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

import d1.c1_2;
import d1.d1_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import ua.com.tracktor.qtee.R;

public final class GalleryAdapter extends d1.f0_2 {

    public final CaptureActivity activity;
    public ArrayList items = new ArrayList();
    public boolean selectionEnabled;
    public int unused = 0;
    public int addItemCount;
    public int selectedPosition = -1;
    public float rotation;
    public final HashSet boundHolders = new HashSet();
    public final String tempDirectory;
    public static int smallIconSize;
    public static int mediumIconSize;
    public static int largeIconSize;
    public static int extraLargeIconSize;
    public static int cornerRadius;
    public static int strokeWidth;
    public PageCallback host;

    public GalleryAdapter(CaptureActivity activity) {

        this.activity = activity;
        smallIconSize = Math.round(38 * activity.getResources().getDisplayMetrics().density);
        mediumIconSize = Math.round(52 * activity.getResources().getDisplayMetrics().density);
        largeIconSize = Math.round(89 * activity.getResources().getDisplayMetrics().density);
        extraLargeIconSize = Math.round(128 * activity.getResources().getDisplayMetrics().density);
        cornerRadius = Math.round(18 * activity.getResources().getDisplayMetrics().density);
        strokeWidth = Math.round(1 * activity.getResources().getDisplayMetrics().density);
        File externalRoot = activity.getExternalFilesDir(null);
        if (externalRoot == null)
            externalRoot = activity.getFilesDir();
        File root = new File(externalRoot, "recogn_tmp");
        FileUtils.deleteRecursively(root);
        tempDirectory = root.mkdirs() ? root.getAbsolutePath() : null;
        // Stable ids can only be switched on while no observers are registered
        if (a.a())
            throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
        b = true;
    }

    @Override
    public final int a() {
        return items.size();
    }

    @Override
    public final long b(int i) {
        return ((Gallery$Item) items.get(i)).mID;
    }

    @Override
    public final void d(c1_2 holder_, int i) {

        SmallItemHolder holder = (SmallItemHolder) holder_;
        View memberHolder = holder.frameView;
        Gallery$Item gridButton = (Gallery$Item) items.get(i);
        final Drawable icon;
        Drawable background2 = null;
        boolean addButton = gridButton.addButton;
        Context context = activity;
        if (addButton) {
            icon = y4.b_2.g(context, R.drawable.recogn_gallery_item_plus);
        } else {
            String thumbPath = gridButton.thumbPath();
            final Uri url = new File(thumbPath).exists() ? Uri.parse(thumbPath) : null;
            if (url != null) {
                BitmapDrawable bitmapIcon = new BitmapDrawable(context.getResources(), url.toString());
                bitmapIcon.setTargetDensity(bitmapIcon.getBitmap().getDensity());
                icon = bitmapIcon;
                if (!gridButton.qualityHidden) {
                    float quality = gridButton.mGeneralizedQuality;
                    GradientDrawable backgroundShape = (GradientDrawable) memberHolder.getBackground();
                    if (backgroundShape == null) {
                        backgroundShape = new GradientDrawable();
                        backgroundShape.setShape(GradientDrawable.RECTANGLE);
                        backgroundShape.setCornerRadius(cornerRadius);
                        backgroundShape.setStroke(strokeWidth, Color.BLACK);
                    }
                    int qualityColor = quality >= 7 ? 0xff00ff00 : quality >= 4 ? 0xffffff00 : 0xffff0000;
                    backgroundShape.setColor(qualityColor);
                    background2 = backgroundShape;
                }
            } else
                icon = null;
        }
        holder.thumbView.setImageDrawable(icon);
        holder.selectionView.setVisibility(gridButton.selected ? View.VISIBLE : View.GONE);
        memberHolder.setBackgroundDrawable(background2);
        holder.a.setRotation(rotation);
        boundHolders.add(holder);
    }

    @Override
    public final c1_2 e(d1_2 p1) {
        View view = LayoutInflater.from(p1.getContext()).inflate(R.layout.gallery_small_item, p1, false);
        return new SmallItemHolder(this, view);
    }

    @Override
    public final void f(c1_2 holder_) {
        SmallItemHolder holder = (SmallItemHolder) holder_;
        boundHolders.remove(holder);
    }

    public final void removeItem(int index) {

        boolean selected = index == selectedPosition;
        if (selected)
            setSelectedPosition(-1);
        Gallery$Item item = (Gallery$Item) items.get(index);
        item.removeAllFiles();
        items.remove(index);
        a.f(index);
        if (addItemCount > 0 && item.addButton)
            --addItemCount;
        if (selected) {
            int i = items.size() - addItemCount;
            if (i > 0) {
                if (index < i)
                    setSelectedPosition(index);
                else
                    setSelectedPosition(index - 1);
            }
        }
    }

    public final void setSelectedPosition(int position) {

        if (!selectionEnabled)
            return;
        if (selectedPosition != -1 && selectedPosition == position)
            return;
        int selectedIndex = selectedPosition;
        if (selectedIndex != -1) {
            ((Gallery$Item) items.get(selectedIndex)).selected = false;
            c(selectedPosition);
        }
        if (position != -1) {
            ((Gallery$Item) items.get(position)).selected = true;
            c(position);
        }
        selectedPosition = position;
        if (host != null) {
            Gallery$Item item = null;
            if (position != -1)
                item = (Gallery$Item )items.get(position);
            CaptureActivity owner = (CaptureActivity) host.target;
            if (item != null) {
                if (item == owner.addPageItem) {
                    owner.currentPage = null;
                    owner.setMode(1);
                    return;
                }
                if (item != owner.currentPage) {
                    owner.currentPage = item;
                    CaptureActivity.backToPagePostprocessing(owner.session, item.basePath);
                    owner.pagesView.e0(position);
                    String pageNumber = String.format(owner.pageNumberFormat, Integer.valueOf(position + 1), Integer.valueOf(owner.pageList.items.size() - 1));
                    TextView pageNumberView = owner.pageNumberView;
                    if (pageNumberView != null)
                        pageNumberView.setText(pageNumber);
                    Gallery$Item current = owner.currentPage;
                    owner.showTextResult(current.hasTextResult ? current.textResult : null);
                    owner.updateControls();
                }
            }
        }
    }
}
