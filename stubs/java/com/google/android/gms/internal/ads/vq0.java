// Stand-in for an ads SDK state type (the SDK is not served); only the type is used.
package com.google.android.gms.internal.ads;

public class vq0 {
}
