/*
 * Accepts one emitted value, with a continuation for resuming if the call suspends.
 */
package app.flow.impl;

public interface FlowCollector {

    Object emit(Object value, continuations.ContinuationImpl continuation);
}
