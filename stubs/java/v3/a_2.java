// Stand-in for a Mobile Ads SDK load callback (renamed); type only.
package v3;

public class a_2 {
}
