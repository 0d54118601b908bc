package compat;

public class SdkCompat {

	// Joins a receipt's JSON and its signature, as they are stored.
	public static String concat(String first, String second) {
		return first + second;
	}
}
