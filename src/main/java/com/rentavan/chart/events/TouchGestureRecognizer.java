/*
 * Turns changes in the active-pointer count between two PointerTrackers snapshots into touch, tap,
 * long-touch, move and fling events sent through the TouchHandlers listener. A single press
 * schedules delayed tasks. Movement past the drag threshold cancels those tasks, while a release
 * or a second pointer runs any unfinished ones at once. Each task fires its start event
 * immediately and queues its matching end or tap event in pendingEvents. That queue is drained on
 * release, so queued events follow the start events.
 */
package com.rentavan.chart.events;

import com.rentavan.chart.drawing.geometry.Displacement;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.geometry.Velocity;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TouchGestureRecognizer extends GestureListenerHolder<TouchHandlers> {
    /**
     * Largest gap, in milliseconds, between this pointer's previous last position and a new press
     * for the press to count as a double touch.
     */
    private static final int TAP_MAX_MILLIS = 250;

    public static final long MOVE_SETTLE_MILLIS = 1000;

    /**
     * Delayed tasks run on these pool threads, which is why pendingEvents is a concurrent queue
     * shared with the caller's thread.
     */
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(2);

    private RunnableFuture<?> tapFuture;
    private RunnableFuture<?> longTouchFuture;
    private RunnableFuture<?> touchFuture;
    private final Queue<TypedEvent<?>> pendingEvents = new ConcurrentLinkedQueue<>();

    public TouchGestureRecognizer(BoundedHandlerManager handlerManager) {
        super(handlerManager);
    }

    public boolean handlePointers(PointerTrackers previous,
                                  PointerTrackers current) {

        boolean handled = false;
        int previousCount = previous.getActiveCount();
        int currentCount = current.getActiveCount();

        // Only these four transitions are handled; any other change, such as 2 to 1, returns
        // false.
        if (previousCount == 0 && currentCount == 1) {
            // Start of single initial press
            handled = onSinglePointerDown(current.getLastPointer());
        } else if (previousCount == 1 && currentCount == 1) {
            // The snapshots share tracker objects, so this is the same tracker that is still held
            // down.
            handled = onSinglePointerMove(previous.getLastPointer());
        } else if (previousCount == 1 && currentCount == 0) {
            // Single pointer up
            handled = onSinglePointerUp(previous.getLastPointer());
        } else if (previousCount == 1 && currentCount == 2) {
            // Run any pending tasks immediately
            cancelPending();
        }

        return handled;
    }

    private void cancelFuture(Future<?> future) {
        if (future != null) {
            future.cancel(true);
        }
    }

    private void cancelAll() {
        cancelFuture(touchFuture);
        cancelFuture(longTouchFuture);
        cancelFuture(tapFuture);
    }

    private boolean onSinglePointerDown(PointerTracker pointer) {
        // Time from the tracker's last position in its previous gesture to the new start; a press
        // 180 ms after it takes the tap path, one 400 ms after takes the press path.
        long duration = pointer.getDurationMillis();
        // Runs tasks left over from the previous gesture now, so their events are not lost when
        // the futures are replaced.
        cancelPending();
        // This is the initial press of a single pointer
        if (duration > 0 && duration < TAP_MAX_MILLIS) {
            tapFuture = (RunnableFuture<?>) scheduler.schedule(new TapTask(pointer.getStartPosition()),
                    TouchEventManager.TOUCH_TIMEOUT_MILLIS,
                    TimeUnit.MILLISECONDS);
        } else {
            // Delay the touch start and schedule a possible long touch
            touchFuture = (RunnableFuture<?>) scheduler.schedule(new PressTask(pointer.getStartPosition()),
                    TouchEventManager.TOUCH_TIMEOUT_MILLIS,
                    TimeUnit.MILLISECONDS);
            longTouchFuture = (RunnableFuture<?>) scheduler.schedule(new LongPressTask(pointer.getStartPosition()),
                    MOVE_SETTLE_MILLIS,
                    TimeUnit.MILLISECONDS);
        }
        return true;
    }

    private boolean onSinglePointerMove(PointerTracker pointer) {
        // This is part of normal movement of a single pointer
        Displacement displacement = pointer.getCurrentDisplacement();
        // Small moves are kept because the marked index stays put and they add up until one
        // component passes the threshold; marking then restarts the displacement from this
        // position.
        if (displacement.maxAbsComponent() > Displacement.DRAG_THRESHOLD) {
            // Cancelling the futures means no touch, long-touch or tap event is emitted for a
            // press that became a drag.
            cancelAll();
            pointer.markCurrentIndex();
            gestureListener.fireMove(pointer.getLastPosition(), displacement);
            return true;
        }
        return false;
    }

    private boolean onSinglePointerUp(PointerTracker pointer) {
        // Single pointer up
        if (pointer.hasMovedBeyond(Displacement.DRAG_THRESHOLD)) {
            cancelAll();
            Velocity velocity = pointer.getVelocity();

            boolean flinging = velocity.maxAbsComponent() > Velocity.FLING_THRESHOLD;

            gestureListener.fireMoveEnd(pointer.getTotalDisplacement(), flinging);

            if (flinging) {
                gestureListener.fireMoveFling(velocity);
            }
        } else {
            // A release without a drag runs waiting tasks now; a press released before the timeout
            // still emits touch start and queues touch end.
            cancelPending();
        }
        while (!pendingEvents.isEmpty()) {
            gestureListener.fireEvent(pendingEvents.poll());
        }
        return true;
    }

    private void runFuture(RunnableFuture<?> future) {
        if (future != null && !future.isDone()) {
            try {
                // Running the future on this thread completes it, so the scheduler's later
                // execution does nothing; any exception is ignored.
                future.run();
            } catch (Exception ignored) {
            }
        }
    }

    private void cancelPending() {
        runFuture(touchFuture);
        runFuture(longTouchFuture);
        runFuture(tapFuture);
    }

    /**
     * Subclasses may override this to supply their own TouchHandlers.
     */
    protected TouchHandlers createTouchHandlers(BoundedHandlerManager handlerManager) {
        return new TouchHandlers(handlerManager);
    }

    @Override
    protected TouchHandlers createGestureListener(BoundedHandlerManager handlerManager) {
        return createTouchHandlers(handlerManager);
    }

    private abstract class PendingEventTask implements Runnable {
        private final Vector2 position;

        public PendingEventTask(Vector2 position) {
            this.position = position;
        }

        @Override
        public void run() {
            gestureListener.fireEvent(createSecondEvent(position));
            pendingEvents.add(createFirstEvent(position));
        }

        protected abstract TypedEvent<?> createFirstEvent(Vector2 position);

        protected abstract TypedEvent<?> createSecondEvent(Vector2 position);

    }

    private class LongPressTask extends PendingEventTask {
        private final long creationTime = new Date().getTime();

        public LongPressTask(Vector2 position) {
            super(position);
        }

        @Override
        public void run() {
            // When cancelPending runs this early, for example on a release after 300 ms, the
            // elapsed time is below 1000, so no long-touch events fire and the completed future
            // will not run again.
            if (new Date().getTime() - creationTime >= MOVE_SETTLE_MILLIS) {
                super.run();
            }
        }

        @Override
        protected TypedEvent<?> createFirstEvent(Vector2 position) {
            return new TouchHandlers.LongTouchEndEvent(position);
        }

        @Override
        protected TypedEvent<?> createSecondEvent(Vector2 position) {
            return new TouchHandlers.LongTouchStartEvent(position);
        }
    }

    private class PressTask extends PendingEventTask {
        public PressTask(Vector2 position) {
            super(position);
        }

        @Override
        protected TypedEvent<?> createFirstEvent(Vector2 position) {
            return new TouchHandlers.TouchEndEvent(position);
        }

        @Override
        protected TypedEvent<?> createSecondEvent(Vector2 position) {
            return new TouchHandlers.TouchStartEvent(position);
        }
    }

    private class TapTask extends PendingEventTask {
        public TapTask(Vector2 position) {
            super(position);
        }

        @Override
        protected TypedEvent<?> createFirstEvent(Vector2 position) {
            return new TouchHandlers.TapEvent(position);
        }

        @Override
        protected TypedEvent<?> createSecondEvent(Vector2 position) {
            return new TouchHandlers.DoubleTouchStartEvent(position);
        }
    }
}
