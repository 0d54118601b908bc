// Stand-in for a Mobile Ads SDK JSON-writable (renamed), as MultiTypeHandler implements it.
package m3;

public interface e_2 {
    void e(android.util.JsonWriter writer) throws java.io.IOException;
}
