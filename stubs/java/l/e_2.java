// Stand-in for an AppCompat menu internal under its obfuscated name, only what com.e1c.mobile.TaskRunnable uses.
package l;

public class e_2 {
    public boolean J;
}
