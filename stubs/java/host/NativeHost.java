// Stand-in for the native host (the runtime that drives the app through JNI): records and answers its calls.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native host: the C functions in stubs/native forward every native call here. Each call is
 * recorded and printed; where the real host would answer, the answer is computed from the call's arguments.
 */
public final class NativeHost {

    /** One native call as the host received it. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    private static final Map<Long, Object> objects = new HashMap<>();

    private NativeHost() {
    }

    public static Object call(String name, Object[] args) {
        Call call = new Call(name, args);
        synchronized (calls) {
            calls.add(call);
            calls.notifyAll();
        }
        System.out.println("host: " + call);
        // a NativeGet... call asks for the Java object the host made for the handle it gives
        if (name.startsWith("NativeGet")) {
            synchronized (objects) {
                return objects.get((Long) args[0]);
            }
        }
        return RecognEngine.answer(name, args);
    }

    /** Keeps an object the host made for a native handle, for the NativeGet... calls that ask for it. */
    public static <T> T keep(long handle, T object) {
        synchronized (objects) {
            objects.put(handle, object);
        }
        return object;
    }

    /** The calls received so far, oldest first. */
    public static List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Waits up to timeoutMs for a call of the given name and returns the latest one, or null. */
    public static Call await(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (calls) {
            while (true) {
                for (int i = calls.size() - 1; i >= 0; i--) {
                    if (calls.get(i).name.equals(name)) {
                        return calls.get(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                calls.wait(left);
            }
        }
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
