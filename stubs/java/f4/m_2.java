// Stand-in for a Play services Parcelable request (renamed).
package f4;

public class m_2 {
    public void writeToParcel(android.os.Parcel parcel, int flags) {
    }
}
