// Stand-in for androidx.webkit's WebMessageCompat data holder (renamed): type 0 string, 1 array buffer.
package b0;

public class i_2 {
    public int l;
    public Object m;

    public i_2(String data) {
        l = 0;
        m = data;
    }

    public i_2(byte[] data) {
        l = 1;
        m = data;
    }
}
