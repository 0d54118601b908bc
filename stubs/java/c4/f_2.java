// Stand-in for Google Play services' version constants (not served): a is the version the client needs.
package c4;

public class f_2 {
    public static final int a = 12451000;
}
