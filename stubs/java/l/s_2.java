// Stand-in for appcompat's SubMenuBuilder (renamed): parent menu x, item y.
package l;

public class s_2 extends i_2 {
    public i_2 x;
    public Object y;
}
