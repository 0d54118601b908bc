// Stand-in for an AppCompat menu internal under its obfuscated name, only what com.e1c.mobile.TaskRunnable uses.
package l;

public class d_2 {
    public i_2 b;
}
