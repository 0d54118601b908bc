// Stand-in for the coroutine library's buffered channel (kotlinx.coroutines.channels.Channel): a sender suspends while
// the buffer is full, a receiver while it is empty and the channel open. Single-threaded, as the flows that use it.
package channels;

import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;

import java.util.ArrayDeque;

/**
 * Holds at most one suspended receiver, in receiver, where the library queues any number;
 * wakeReceiver resumes it with whether a value can be taken.
 */
public class Channel implements SendChannel {
    private final int capacity;
    private final ArrayDeque<Object> buffer = new ArrayDeque<>();
    private final ArrayDeque<Object[]> senders = new ArrayDeque<>();
    private Continuation receiver;
    private boolean closed;

    public Channel(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public Object send(Object value, Continuation continuation) {
        if (closed) {
            throw new IllegalStateException("Channel was closed");
        }
        if (buffer.size() >= capacity) {
            senders.add(new Object[] {value, continuation});
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        }
        buffer.add(value);
        wakeReceiver(Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public void close() {
        closed = true;
        if (buffer.isEmpty()) {
            wakeReceiver(Boolean.FALSE);
        }
    }

    public ChannelIterator iterator() {
        return new ChannelIterator() {
            @Override
            public Object hasNext(Continuation continuation) {
                if (!buffer.isEmpty() || closed) {
                    return !buffer.isEmpty();
                }
                receiver = continuation;
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }

            @Override
            public Object next() {
                Object value = buffer.remove();
                Object[] sender = senders.poll();
                if (sender != null) {
                    buffer.add(sender[0]);
                    ((Continuation) sender[1]).resumeWith(Unit.INSTANCE);
                }
                return value;
            }
        };
    }

    private void wakeReceiver(Boolean hasNext) {
        Continuation waiting = receiver;
        receiver = null;
        if (waiting != null) {
            waiting.resumeWith(hasNext);
        }
    }
}
