// Stand-in for Play services' RemoteCall (renamed), as MultiTypeHandler implements it.
package e4;

public interface i_2 {
    void accept(Object client, Object completion);
}
