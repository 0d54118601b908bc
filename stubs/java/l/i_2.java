// Stand-in for an AppCompat menu internal under its obfuscated name, only what com.e1c.mobile.TaskRunnable uses.
package l;

import android.view.MenuItem;

public class i_2 {
    public void c(boolean closeAll) {
    }

    public boolean p(MenuItem item, Object presenter, int flags) {
        return false;
    }
}
