// Stand-in for appcompat's ActionMenuPresenter (not linkable here): callback mCallback, root menu mMenu.
package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenterCallback;

public class ActionMenuPresenter {
    public MenuPresenterCallback mCallback;
    public MenuBuilder mMenu;
}
