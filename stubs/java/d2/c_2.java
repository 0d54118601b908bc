// Stand-in for a Play services lifecycle delegate (renamed); type only.
package d2;

public interface c_2 {
}
