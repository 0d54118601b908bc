/*
 * Binds each strip tile's three views once, when the holder is made, and sends the tile's taps to
 * the shared GalleryAdapter as an adapter position.
 */
package com.e1c.mobile.recogn;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ua.com.tracktor.qtee.R;

/** Tile of the page strip (R.layout.gallery_small_item); a tap selects its page. */
public final class SmallItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final GalleryAdapter adapter;
    public final View frameView;
    public final ImageView thumbView;
    public final View selectionView;

    public SmallItemHolder(GalleryAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        frameView = view.findViewById(R.id.frameView);
        thumbView = (ImageView) view.findViewById(R.id.thumbView);
        selectionView = view.findViewById(R.id.selectionView);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // getAdapterPosition returns NO_POSITION while the item is being removed or has not been
        // laid out yet, so such taps are dropped instead of reaching selectItem.
        if (position != RecyclerView.NO_POSITION) {
            adapter.selectItem(position);
        }
    }
}
