// Stand-in for a Play services telemetry service proxy (renamed).
package h4;

public class a_2 extends com.google.android.gms.internal.ads.id {
}
