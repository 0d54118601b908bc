// Stand-in for androidx.webkit's TracingConfig (renamed); type only.
package p1;

public class a_2 {
}
