// Stand-in for appcompat's MenuPresenter.Callback (not linkable here), as MultiTypeHandler implements it.
package androidx.appcompat.view.menu;

public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menu);
}
