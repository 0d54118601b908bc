// Stand-in for androidx.activity.ComponentActivity: the served library needs androidx.core >= 1.13, which this
// build cannot link (see design.md). The app uses it as a plain Activity.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
