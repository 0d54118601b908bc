// Stand-in for Play services' version constant (renamed).
package playservices;

public class TelecomHelper {
    public static final int versionCode = 12451000;
}
