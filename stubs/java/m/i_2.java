// Stand-in for appcompat's ActionMenuPresenter (renamed): callback o, root menu m.
package m;

public class i_2 {
    public l.n_2 o;
    public l.i_2 m;
}
