// Stand-in for a Play services telemetry client (renamed).
package h4;

public class c_2 extends f4.e_2 {
}
