/*
 * Holds one page tile's thumbnail, attention icon, number and drag handle. They are looked up once
 * when the holder is made, so binding can reuse them.
 */
package com.e1c.mobile.recogn;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ua.com.tracktor.qtee.R;

/** Tile of the page-order list (R.layout.gallery_big_item), moved by its drag handle. */
public final class BigItemHolder extends RecyclerView.ViewHolder {

    public final ImageView thumbView;
    public final View attentionIconView;
    public final TextView numberView;
    public final ImageButton dragHandle;

    public BigItemHolder(View view) {

        super(view);
        // The casts require these widget types in the layout; a view of another type there throws
        // ClassCastException when the holder is built.
        thumbView = (ImageView) view.findViewById(R.id.thumbView);
        attentionIconView = view.findViewById(R.id.attentionIconView);
        numberView = (TextView) view.findViewById(R.id.numberView);
        dragHandle = (ImageButton) view.findViewById(R.id.dragHandler);
    }
}
