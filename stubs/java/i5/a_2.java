// Stand-in for a Play services object wrapper (renamed); type only.
package i5;

public class a_2 {
}
