// Stand-in for the Kotlin library's "no value" result (kotlin.Unit).
package core;

public enum Unit {
    INSTANCE
}
