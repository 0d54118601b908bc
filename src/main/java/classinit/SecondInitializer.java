package classinit;

// Read by classes that need it initialised before they run.
public final class SecondInitializer {
    public static int value;
}
