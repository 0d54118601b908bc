// Stand-in for appcompat's CascadingMenuPopup.CascadingMenuInfo (not linkable here), only what
// com.e1c.mobile.TaskRunnable uses: its menu.
package androidx.appcompat.view.menu;

public class CascadingMenuInfo {
    public MenuBuilder menu;
}
