// Stand-in for the Mobile Ads SDK's AdRequest (renamed): a holds the request parcel.
package c3;

public class e_2 {
    public Object a;
}
