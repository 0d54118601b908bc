// Stand-in for appcompat's SubMenuBuilder (not linkable here): parent menu mParentMenu, item mItem.
package androidx.appcompat.view.menu;

public class SubMenuBuilder extends MenuBuilder {
    public MenuBuilder mParentMenu;
    public Object mItem;
}
