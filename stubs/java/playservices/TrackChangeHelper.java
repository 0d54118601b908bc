// Stand-in for Play services' GoogleApiAvailability (renamed): the stand-in store is there, so 0 (available).
package playservices;

public class TrackChangeHelper {
    public static final TrackChangeHelper instance = new TrackChangeHelper();

    public int isAvailable(android.content.Context context, int versionCode) {
        return 0;
    }
}
