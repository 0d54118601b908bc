// Stand-in for androidx.activity's ActivityResult (renamed): the result code and data of an activity.
package d;

public class a_2 {
    public int k;
    public android.content.Intent l;
}
