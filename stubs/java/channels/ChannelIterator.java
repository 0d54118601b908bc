// Stand-in for the coroutine channel library's receiving iterator (kotlinx.coroutines.channels.ChannelIterator).
package channels;

import coroutines.Continuation;

public interface ChannelIterator {

    /** Boolean.TRUE when a value can be taken, FALSE once the channel is closed and empty; suspends while it waits. */
    Object hasNext(Continuation continuation);

    Object next();
}
