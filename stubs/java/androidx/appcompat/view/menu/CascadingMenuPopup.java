// Stand-in for appcompat's CascadingMenuPopup (not linkable here), only what com.e1c.mobile.TaskRunnable uses.
package androidx.appcompat.view.menu;

public class CascadingMenuPopup {
    public boolean mShouldCloseImmediately;
}
