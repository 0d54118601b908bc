// Stand-in for the renamed flow library's operator body (operators.Body): runs against a collector and may suspend.
package operators;

import continuations.ContinuationImpl;

public interface Body {

    Object run(Object collector, ContinuationImpl continuation);
}
