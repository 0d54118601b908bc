package com.e1c.mobile.recogn;

import android.view.View;

import d1.c1_2;

import java.lang.reflect.Field;

import ua.com.tracktor.qtee.R;

public final class DragItemCallback extends d1.w_2 {

    public final void e(c1_2 v) {
        View itemView = v.a;
        Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float totalElevation = (float) tag;
            Field field = e0.c0_2.a;
            e0.t_2.s(itemView, totalElevation);
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        if (v instanceof GalleryViewHolder) {
            View v1 = ((GalleryViewHolder) v).a;
            v1.setSelected(false);
            v1.setAlpha(1f);
        }
    }
}
