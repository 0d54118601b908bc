// Stand-in for the renamed library's "no value" result (core.Unit).
package core;

public enum Unit {
    INSTANCE
}
