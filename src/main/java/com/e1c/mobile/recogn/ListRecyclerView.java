package com.e1c.mobile.recogn;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** The page-order list: a vertical list of large tiles (PageOrderAdapter). */
public final class ListRecyclerView extends RecyclerView {

    public ListRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
