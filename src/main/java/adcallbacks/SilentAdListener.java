package adcallbacks;

import com.google.android.gms.ads.AdListener;

/** Banner listener that tells nobody: set before a banner is destroyed, so no event reaches a stale handle. */
public class SilentAdListener extends AdListener {
}
