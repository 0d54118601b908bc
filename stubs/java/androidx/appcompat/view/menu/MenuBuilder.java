// Stand-in for appcompat's MenuBuilder (not linkable here): getRootMenu() gives the root menu, close(boolean) closes it.
package androidx.appcompat.view.menu;

public class MenuBuilder {
    public MenuBuilder getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
    }

    public boolean performItemAction(android.view.MenuItem item, Object presenter, int flags) {
        return false;
    }
}
