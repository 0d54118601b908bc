// Stand-in for the renamed channel library's receiving iterator (channels.Collector).
package channels;

import coroutines.Continuation;

public interface Collector {

    /** Boolean.TRUE when a value can be taken, FALSE once the channel is closed and empty; suspends while it waits. */
    Object hasNext(Continuation continuation);

    Object next();
}
