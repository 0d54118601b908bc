/*
 * ItemTouchHelper callback for reordering pages by drag in a PageOrderAdapter list; swiping does
 * nothing. onMove edits the adapter's list directly, and clearView undoes the drag's visual
 * changes when the gesture ends.
 */
package com.e1c.mobile.recogn;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import ua.com.tracktor.qtee.R;

public final class DragItemCallback extends ItemTouchHelper.Callback {

    /**
     * Both direction masks start at 0, so no drag or swipe is allowed until the owner sets them.
     */
    public int swipeDirs;
    public int dragDirs;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragDirs, swipeDirs);
    }

    /** Moves the dragged page in the reorder list (PageOrderAdapter.items) and shows the move. */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        PageOrderAdapter adapter = (PageOrderAdapter) recyclerView.getAdapter();
        int source = from.getAdapterPosition();
        int target = to.getAdapterPosition();
        // Remove-then-insert shifts the items in between rather than swapping two items: moving
        // index 0 to 2 in [A,B,C] gives [B,C,A].
        adapter.items.add(target, adapter.items.remove(source));
        adapter.notifyItemMoved(source, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder v) {
        View itemView = v.itemView;
        // Restores the elevation that ItemTouchHelper saved under its own tag id, then clears the
        // tag so a later drag saves a fresh value.
        Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float totalElevation = (float) tag;
            ViewCompat.setElevation(itemView, totalElevation);
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        // Big item holders also have selection cleared and full opacity restored.
        if (v instanceof BigItemHolder) {
            View v1 = ((BigItemHolder) v).itemView;
            v1.setSelected(false);
            v1.setAlpha(1f);
        }
    }
}
