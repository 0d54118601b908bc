// Stand-in for the Mobile Ads SDK's digest helper (renamed): hex digest of a text.
package m3;

public class d_2 {
    public static String d(String text, String algorithm) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance(algorithm).digest(text.getBytes());
            return String.format("%0" + digest.length * 2 + "x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }
}
