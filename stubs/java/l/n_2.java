// Stand-in for appcompat's MenuPresenter.Callback (renamed), as MultiTypeHandler implements it.
package l;

public interface n_2 {
    void a(i_2 menu, boolean allMenusAreClosing);

    boolean i(i_2 menu);
}
