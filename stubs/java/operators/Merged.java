// Stand-in for the renamed flow library's merged flow (operators.Merged): the bodies to run into one collector.
package operators;

public final class Merged {
    public final Body[] bodies;
    public final Object collector;

    public Merged(Object collector, Body... bodies) {
        this.collector = collector;
        this.bodies = bodies;
    }
}
