// Stand-in for appcompat's MenuItemImpl (not linkable here), only what com.e1c.mobile.TaskRunnable uses.
package androidx.appcompat.view.menu;

import android.view.MenuItem;

public abstract class MenuItemImpl implements MenuItem {
}
