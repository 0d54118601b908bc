// Stand-in for an appcompat listener (renamed), as MultiTypeHandler implements it.
package m;

public interface z {
    void c(int value);

    void k(int value);

    void p(int index, float value);
}
