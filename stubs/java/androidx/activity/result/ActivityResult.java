// Stand-in for androidx.activity's ActivityResult (not linkable here): the result code and data of an activity.
package androidx.activity.result;

public class ActivityResult {
    public int mResultCode;
    public android.content.Intent mData;
}
