// Stand-in for an AppCompat menu internal under its obfuscated name, only what com.e1c.mobile.TaskRunnable uses.
package l;

import android.view.MenuItem;

public abstract class j_2 implements MenuItem {
}
