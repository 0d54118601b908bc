// Stand-in for appcompat's MenuBuilder (renamed): j() gives the root menu, c(boolean) closes it.
package l;

public class i_2 {
    public i_2 j() {
        return this;
    }

    public void c(boolean allMenusAreClosing) {
    }

    public boolean p(android.view.MenuItem item, Object presenter, int flags) {
        return false;
    }
}
