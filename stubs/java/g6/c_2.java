// Stand-in for an AppCompat menu internal under its obfuscated name, only what com.e1c.mobile.TaskRunnable uses.
package g6;

public class c_2 {
    public Object l;
}
