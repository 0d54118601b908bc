// Stand-in for a Play services parcel helper (renamed).
package q4;

public class a_2 {
    public static int a;
}
