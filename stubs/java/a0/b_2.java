// Stand-in for androidx.core's font-provider content query wrapper (renamed), as MultiTypeHandler implements it.
package a0;

public interface b_2 {
    void close();

    android.database.Cursor d(android.net.Uri uri, String[] projection, String[] selectionArgs);
}
