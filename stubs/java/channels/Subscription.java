// Stand-in for the renamed channel library's sending side (channels.Subscription).
package channels;

import coroutines.Continuation;

public interface Subscription {

    /** Puts the value into the channel; suspends (returns COROUTINE_SUSPENDED) while the channel is full. */
    Object send(Object value, Continuation continuation);
}
