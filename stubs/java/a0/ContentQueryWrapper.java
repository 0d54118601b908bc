// Stand-in for androidx.core's font-provider ContentQueryWrapper (renamed; not in androidx.core 1.3.2), as
// MultiTypeHandler implements it.
package a0;

public interface ContentQueryWrapper {
    void close();

    android.database.Cursor query(android.net.Uri uri, String[] projection, String[] selectionArgs);
}
