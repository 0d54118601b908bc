// Stand-in for the support library's drawable loader (androidx.core ContextCompat.getDrawable under another name).
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class Drawables {

    private Drawables() {
    }

    public static Drawable get(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
