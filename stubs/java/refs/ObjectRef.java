// Stand-in for the Kotlin library's mutable reference box (kotlin.jvm.internal.Ref.ObjectRef, field element).
package refs;

public final class ObjectRef {
    public Object element;
}
