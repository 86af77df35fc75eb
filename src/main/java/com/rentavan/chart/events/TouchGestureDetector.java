/*
 * Turns changes in the count of active pointers into two-finger events on a Move2Events listener.
 * A second pointer arriving starts a move, and movement of either of two pointers past
 * DRAG_THRESHOLD sends a move with displacements. Lifting one of two pointers ends the move as
 * either a stop or an end, and an end is followed by a fling if either velocity passes
 * FLING_THRESHOLD. Each step returns whether it fired anything.
 */
package com.rentavan.chart.events;

import com.rentavan.chart.drawing.geometry.Displacement;
import com.rentavan.chart.drawing.geometry.Velocity;

/**
 * A touch gesture detector
 */
public class TouchGestureDetector extends GestureListenerHolder<Move2Events> {

    public TouchGestureDetector(BoundedHandlerManager handlerManager) {
        super(handlerManager);
    }

    /**
     * Compares the active count at the gesture's start with the current count: 1 to 2 starts, 2 to
     * 2 drags and 2 to 1 releases. Any other pair, such as 1 to 1, returns false.
     */
    public boolean handlePointers(PointerTrackers startPointers, PointerTrackers pointers) {
        int startCount = startPointers.getActiveCount();
        int count = pointers.getActiveCount();

        if (startCount == 1 && count == 2) {
            return handlePointerAdded(startPointers.getPointer(0), pointers.getLastPointer());
        } else if (startCount == 2 && count == 2) {
            return handlePinchDrag(startPointers.getPointer(0), startPointers.getLastPointer());
        } else if (startCount == 2 && count == 1) {
            return handlePinchRelease(startPointers.getPointer(0), startPointers.getLastPointer());
        }

        return false;
    }

    private boolean handlePointerAdded(PointerTracker pointer1, PointerTracker pointer2) {
        gestureListener.fireMove2Start(pointer1.getStartPosition(), pointer2.getStartPosition());
        return true;
    }

    private boolean handlePinchDrag(PointerTracker pointer1, PointerTracker pointer2) {
        Displacement pointer1Displacement = pointer1.getCurrentDisplacement();
        Displacement pointer2Displacement = pointer2.getCurrentDisplacement();

        // Fires only when either pointer's current displacement exceeds DRAG_THRESHOLD (5) on some
        // axis: (3, -6) passes because |-6| > 5, while (5, 4) does not.
        if (pointer1Displacement.maxAbsComponent() > Displacement.DRAG_THRESHOLD
                || pointer2Displacement.maxAbsComponent() > Displacement.DRAG_THRESHOLD) {
            pointer1.markCurrentIndex();
            pointer2.markCurrentIndex();

            gestureListener.fireMove2(pointer1.getLastPosition(), pointer2.getLastPosition(), pointer1Displacement, pointer2Displacement);

            return true;
        }

        // Below the threshold nothing is marked or fired.
        return false;
    }

    private boolean handlePinchRelease(PointerTracker pointer1, PointerTracker pointer2) {
        Displacement pointer1TotalDisplacement = pointer1.getTotalDisplacement();
        Displacement pointer2TotalDisplacement = pointer2.getTotalDisplacement();

        // Either pointer moving beyond DRAG_THRESHOLD counts as a drag; otherwise only
        // fireMove2Stop is sent.
        if (pointer1.hasMovedBeyond(Displacement.DRAG_THRESHOLD) || pointer2.hasMovedBeyond(Displacement.DRAG_THRESHOLD)) {
            Velocity pointer1Velocity = pointer1.getVelocity();
            Velocity pointer2Velocity = pointer2.getVelocity();

            // A fling needs a velocity component above FLING_THRESHOLD (10) on either pointer, for
            // example (0, -11).
            boolean flinging = pointer1Velocity.maxAbsComponent() > Velocity.FLING_THRESHOLD
                    || pointer2Velocity.maxAbsComponent() > Velocity.FLING_THRESHOLD;

            // The end event comes before any fling event and reports whether a fling follows.
            gestureListener.fireMove2End(pointer1.getLastPosition(), pointer2.getLastPosition(),
                    pointer1TotalDisplacement, pointer2TotalDisplacement, flinging);

            if (flinging) {
                gestureListener.fireMove2Fling(pointer1.getLastPosition(), pointer2.getLastPosition(),
                        pointer1Velocity, pointer2Velocity);
            }
        } else {
            gestureListener.fireMove2Stop(pointer1.getLastPosition(), pointer2.getLastPosition());
        }

        // Both trackers are reset after every release, whether it ended as a stop or as an end.
        pointer1.reset();
        pointer2.reset();
        return true;
    }

    /**
     * Subclasses override this to supply another Move2Events; it runs during construction, before
     * the subclass's fields are set.
     */
    protected Move2Events createTwoFingerGestureListener(BoundedHandlerManager handlerManager) {
        return new Move2Events(handlerManager);
    }

    /**
     * Called from the holder's constructor; override createTwoFingerGestureListener instead.
     */
    @Override
    protected Move2Events createGestureListener(BoundedHandlerManager handlerManager) {
        return createTwoFingerGestureListener(handlerManager);
    }

}
