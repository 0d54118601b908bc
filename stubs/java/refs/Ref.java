// Stand-in for the renamed library's mutable reference box (refs.Ref).
package refs;

public final class Ref {
    public Object context;
}
