/*
 * One runnable flow step that sends values to a collector and may return the suspension marker.
 */
package app.flow.impl;

public interface FlowBody {

    Object run(FlowCollector collector, continuations.ContinuationImpl continuation);
}
