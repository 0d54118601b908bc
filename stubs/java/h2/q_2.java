// Stand-in for a billing/webkit callable (renamed), handed to getOrCreatePeer.
package h2;

public class q_2 implements java.util.concurrent.Callable<Object> {
    public final int kind;
    public final Object target;

    public q_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object call() {
        return new androidx.webkit.internal.JavaScriptReplyProxyImpl((org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface) target);
    }
}
