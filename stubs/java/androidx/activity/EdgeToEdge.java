// Stand-in for androidx.activity.EdgeToEdge (androidx.activity cannot be linked here): lets the activity's content
// draw behind the system bars.
package androidx.activity;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

public final class EdgeToEdge {

    private EdgeToEdge() {
    }

    public static void enable(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false);
        }
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
    }
}
