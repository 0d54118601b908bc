// Stand-in for androidx.webkit's BoundaryInterfaceReflectionUtil (renamed), delegating to the served one.
package n7;

public class b_2 {
    public static <T> T e(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler);
    }
}
