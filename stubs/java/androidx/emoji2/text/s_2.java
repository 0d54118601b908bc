// Stand-in for the Play Billing library's ConsumeParams (merged into this package): k is the purchase token.
package androidx.emoji2.text;

public class s_2 {
    public String k;
}
