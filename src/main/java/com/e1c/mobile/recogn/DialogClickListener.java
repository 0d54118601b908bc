/*
 * Acts on a click in one of the capture screen's dialogs, choosing the action by the id given at
 * construction rather than by the clicked button. Every case dismisses the dialog and clears the
 * activity's dialog reference.
 */
package com.e1c.mobile.recogn;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int id;
    public final CaptureActivity activity;

    public DialogClickListener(CaptureActivity captureActivity, int id) {

        this.id = id;
        activity = captureActivity;
    }

    /**
     * The id parameter, which names the clicked button, is shadowed here; the switch reads the
     * field.
     */
    public final void onClick(DialogInterface dialog, int id) {
        switch (this.id) {
            case 0:
                dialog.dismiss();
                activity.dialog = null;
                activity.rescanMode = true;
                activity.setScreenState(1);
                break;
            case 1:
                dialog.dismiss();
                activity.dialog = null;
                break;
            // Id 2 deletes the selected page. removeItem moves the selection to a neighbour, and
            // the activity's current item follows it and is scrolled into view.
            case 2: {
                dialog.dismiss();
                CaptureActivity activity = this.activity;
                Gallery.Item item = null;
                activity.dialog = null;
                GalleryAdapter pageList = activity.pageList;
                int selected = pageList.selectedIndex;
                // With nothing selected (-1), no page is removed.
                if (selected != -1) {
                    pageList.removeItem(selected);
                    GalleryAdapter pageList2 = activity.pageList;
                    if (pageList2.selectionMode && pageList2.selectedIndex != -1)
                        item = (Gallery.Item) pageList2.items.get(pageList2.selectedIndex);
                    activity.currentItem = item;
                    if (item != null)
                        activity.pageRecycler.scrollToPosition(activity.pageList.items.indexOf(item));
                }
                // This check runs even when nothing was removed: with at most one entry left, the
                // screen returns to state 1.
                if (activity.pageList.items.size() <= 1)
                    activity.setScreenState(1);
                break;
            }
            default:
                dialog.dismiss();
                activity.dialog = null;
        }
    }
}
