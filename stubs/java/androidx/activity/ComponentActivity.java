// Stand-in for androidx.activity.ComponentActivity (androidx.activity cannot be linked here): a plain Activity.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
