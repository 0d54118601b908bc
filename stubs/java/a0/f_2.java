// Stand-in for androidx.core's HandlerCompat (renamed): an async Handler on API 28+.
package a0;

public class f_2 {
    public static android.os.Handler a(android.os.Looper looper) {
        return android.os.Handler.createAsync(looper);
    }
}
