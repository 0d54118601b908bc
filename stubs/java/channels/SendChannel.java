// Stand-in for the coroutine channel library's sending side (kotlinx.coroutines.channels.SendChannel).
package channels;

import coroutines.Continuation;

public interface SendChannel {

    /** Puts the value into the channel; suspends (returns COROUTINE_SUSPENDED) while the channel is full. */
    Object send(Object value, Continuation continuation);
}
