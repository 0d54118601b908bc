// Stand-in for androidx.activity.EdgeToEdge (see ComponentActivity): the window keeps its default insets.
package androidx.activity;

public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    public static void enable(ComponentActivity activity) {
    }
}
