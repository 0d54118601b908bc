/*
 * Robolectric tests of the flow bodies: a builder that runs a block against a collector, a reduce,
 * a retry that waits on the main looper between runs, and emitting from channels. Emitted values
 * gather in received, whatever reaches the shared completion gathers in completed, and collector
 * continuations that suspended gather in waiting. Tests drive suspended work by resuming those
 * continuations by hand or by advancing the main looper's clock. A body that suspends returns
 * COROUTINE_SUSPENDED, and its outcome later arrives at completion as a value or a
 * ContinuationImpl.Failure.
 */
package app.flow.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import channels.Channel;
import continuations.ContinuationImpl;
import core.Unit;
import intrinsics.CoroutineSingletons;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    private final List<Object> received = new ArrayList<>();
    private final List<Object> completed = new ArrayList<>();
    private final List<ContinuationImpl> waiting = new ArrayList<>();
    /**
     * Never suspends, so each emit finishes synchronously.
     */
    private final FlowCollector collector = (value, c) -> {
        received.add(value);
        return Unit.INSTANCE;
    };
    private final ContinuationImpl completion = new ContinuationImpl(null) {
        @Override
        public Object invokeSuspend(Object result) {
            completed.add(result);
            return result;
        }
    };

    /**
     * Capacity equals the number of values, so every send fits the buffer. Closing lets emitAll
     * end after the last value.
     */
    private static Channel channelOf(Object... values) {
        Channel channel = new Channel(values.length);
        for (Object value : values) {
            channel.send(value, null);
        }
        channel.close();
        return channel;
    }

    private static ScopedFlowBuilder fromChannel(Channel channel) {
        return new ScopedFlowBuilder((c, k) -> utils.FlowUtil.emitAll(c, channel, k));
    }

    @Test
    public void builderEmitsInOrderAndReturnsUnit() {
        ScopedFlowBuilder builder = new ScopedFlowBuilder((c, k) -> {
            c.emit(1, k);
            c.emit(2, k);
            return c.emit(3, k);
        });
        assertSame(Unit.INSTANCE, builder.run(collector, completion));
        assertEquals(List.of(1, 2, 3), received);
    }

    @Test
    public void aSuspendingCollectorIsResumedThroughTheBuilder() {
        Channel channel = channelOf(1, 2, 3);
        ScopedFlowBuilder builder = new ScopedFlowBuilder((c, k) -> utils.FlowUtil.emitAll(c, channel, k));
        FlowCollector suspendingOnTwo = (value, c) -> {
            received.add(value);
            if (value.equals(2)) {
                waiting.add(c);
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
            return Unit.INSTANCE;
        };
        // The suspension at 2 propagates out of run, and 3 has not been delivered yet.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, builder.run(suspendingOnTwo, completion));
        assertEquals(List.of(1, 2), received);

        // Resuming continues emitAll, which delivers 3 and hands Unit to completion once the
        // closed channel is drained.
        waiting.get(0).resumeWith(Unit.INSTANCE);
        assertEquals(List.of(1, 2, 3), received);
        assertEquals(List.of(Unit.INSTANCE), completed);
    }

    @Test
    public void reduceFoldsTheFlow() {
        ScopedFlowBuilder oneToFour = new ScopedFlowBuilder((c, k) -> {
            for (int i = 1; i <= 4; i++) {
                c.emit(i, k);
            }
            return Unit.INSTANCE;
        });
        // Nothing suspends, so the reduce returns 1 + 2 + 3 + 4 = 10 directly.
        assertEquals(10, new ReduceBody((a, b) -> (Integer) a + (Integer) b).execute(oneToFour, completion));
    }

    @Test
    public void aFailingBodyIsRetriedAfterItsDelay() {
        // An array lets the lambda count its runs.
        int[] runs = {0};
        RetryBody retry = new RetryBody((c, k) -> {
            if (++runs[0] <= 2) {
                throw new IllegalStateException("run " + runs[0]);
            }
            return c.emit("value", k);
        }, 2, 100);
        // With 2 retries and a 100 ms delay, run 1 fails at 0, run 2 fails at 100 and run 3 emits
        // at 200, so runs is 2 at 150 ms.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, retry.execute(collector, completion));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(2, runs[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("value"), received);
        assertEquals(List.of(Unit.INSTANCE), completed);
    }

    @Test
    public void failuresAfterASuspensionAreHandedToTheCompletion() {
        RetryBody retry = new RetryBody((c, k) -> {
            throw new IllegalStateException("down");
        }, 1, 100);
        // With 1 retry, the runs at 0 and 100 ms both fail, and "down" goes to completion.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, retry.execute(collector, completion));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        Channel empty = new Channel(1);
        ScopedFlowBuilder flow = new ScopedFlowBuilder((c, k) -> utils.FlowUtil.emitAll(c, empty, k));
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, new ReduceBody((a, b) -> a).execute(flow, completion));
        // Closing an empty channel leaves the reduce with no element, which ends in
        // NoSuchElementException.
        empty.close();

        assertEquals(2, completed.size());
        assertEquals("down", ((ContinuationImpl.Failure) completed.get(0)).exception.getMessage());
        assertTrue(((ContinuationImpl.Failure) completed.get(1)).exception instanceof NoSuchElementException);
    }

    @Test
    public void aReduceResumedAfterASuspensionGivesItsValueOrTheDivisionsFailure() {
        Channel good = new Channel(1);
        Channel bad = new Channel(1);
        new ReduceBody((a, b) -> (Integer) a / (Integer) b).execute(fromChannel(good), completion);
        new ReduceBody((a, b) -> (Integer) a / (Integer) b).execute(fromChannel(bad), completion);
        for (int value : new int[] {360, 4}) {
            good.send(value, null);
            bad.send(value, null);
        }
        // bad folds 360 / 4 = 90 and then 90 / 0, so its failure arrives first. good ends at 90
        // only when it is closed.
        bad.send(0, null);
        good.close();

        assertTrue(((ContinuationImpl.Failure) completed.get(0)).exception instanceof ArithmeticException);
        assertEquals(90, completed.get(1));
    }

    @Test
    public void aReduceOverARetriedFlowThatAlwaysFailsGetsTheLastFailure() {
        int[] runs = {0};
        RetryBody retry = new RetryBody((c, k) -> {
            c.emit(2, k);
            throw new IllegalStateException("run " + ++runs[0]);
        }, 1, 100);
        // Each run emits 2 and then throws. The second run is the last, so its failure reaches the
        // reduce's completion.
        new ReduceBody((a, b) -> (Integer) a * (Integer) b).execute((FlowBody) retry::execute, completion);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("run 2", ((ContinuationImpl.Failure) completed.get(0)).exception.getMessage());
    }

    @Test
    public void aCollectorRejectingAValueAfterAResumeFailsTheBuilder() {
        FlowCollector rejectingD = (value, c) -> {
            if (value.equals("d")) {
                throw new IllegalArgumentException("d rejected");
            }
            waiting.add(c);
            return value.equals("b") ? CoroutineSingletons.COROUTINE_SUSPENDED : Unit.INSTANCE;
        };
        fromChannel(channelOf("a", "b", "c", "d")).run(rejectingD, completion);
        // waiting[0] belongs to a and waiting[1] to b, where the collector suspended. Resuming
        // delivers c, and then d throws.
        waiting.get(1).resumeWith(Unit.INSTANCE);
        assertEquals("d rejected", ((ContinuationImpl.Failure) completed.get(0)).exception.getMessage());
    }

    @Test
    public void aCollectorFailingAfterASuspensionIsRetriedThenHandedOn() {
        FlowCollector suspending = (value, c) -> {
            waiting.add(c);
            return CoroutineSingletons.COROUTINE_SUSPENDED;
        };
        new RetryBody((c, k) -> fromChannel(channelOf("x")).run(c, k), 1, 100).execute(suspending, completion);
        // a checked failure is retried as an unchecked one is
        waiting.get(0).resumeWith(new ContinuationImpl.Failure(new IOException("connection reset")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(2, waiting.size());

        // Retries are used up, so this failure is handed on.
        waiting.get(1).resumeWith(new ContinuationImpl.Failure(new IOException("connection reset")));
        assertEquals("connection reset", ((ContinuationImpl.Failure) completed.get(0)).exception.getMessage());
    }

    @Test
    public void emitAllDeliversWhatAChannelSourceSent() {
        Channel channel = new Channel(1);
        ChannelSource source = new ChannelSource(channel);
        // Capacity 1: the first emit fits the buffer, and the second suspends until there is room.
        assertSame(Unit.INSTANCE, source.emit("a", completion));
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, source.emit("b", completion));

        // Taking a frees room for b, whose suspended emit then completes with Unit. emitAll itself
        // waits for more and completes only once the channel is closed.
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, utils.FlowUtil.emitAll(collector, channel, completion));
        assertEquals(List.of("a", "b"), received);
        assertEquals(List.of(Unit.INSTANCE), completed);
        channel.close();
        assertEquals(List.of(Unit.INSTANCE, Unit.INSTANCE), completed);
    }
}
