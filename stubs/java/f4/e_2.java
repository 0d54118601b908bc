// Stand-in for Play services' GmsClient (renamed): s() gives the service interface.
package f4;

public class e_2 {
    public Object s() {
        return null;
    }
}
