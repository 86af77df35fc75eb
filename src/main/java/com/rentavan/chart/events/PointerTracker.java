package com.rentavan.chart.events;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.rentavan.chart.drawing.geometry.Displacement;
import com.rentavan.chart.drawing.geometry.TimedVector2;
import com.rentavan.chart.drawing.geometry.Velocity;

import java.util.ArrayList;

/**
 * A collection of timed positions pertaining to a single pointer used to track the history of the
 * pointer's position with respect to time.
 */
public class PointerTracker {
    /**
     * Used to read this pointer's velocity from the shared VelocityTracker.
     */
    private final int pointerId;
    private final ArrayList<TimedVector2> positions = new ArrayList<>();
    /**
     * Shared by every tracker built by one PointerTrackers, so clearing it affects all pointers.
     */
    private final VelocityTrackerHolder velocityTrackerHolder;

    /**
     * Null means stale; it is rebuilt on the next getVelocity.
     */
    private Velocity cachedVelocity;
    /**
     * Null while released. On a press it holds the last sample of the previous gesture, or a zero
     * vector if there was none, so getDurationMillis can measure the gap to the new press.
     */
    private TimedVector2 activePosition;
    /**
     * Start index for getCurrentDisplacement and getCurrentDuration; markCurrentIndex moves it
     * forward.
     */
    private int currentIndex;

    /**
     * Creates a new PointerTracker with the given pointer ID.
     *
     * @param pointerId The pointer ID of the new tracker.
     */
    public PointerTracker(int pointerId, VelocityTrackerHolder velocityTrackerHolder) {
        this.pointerId = pointerId;
        this.velocityTrackerHolder = velocityTrackerHolder;
    }

    /**
     * Leaves activePosition alone, so the released state is unchanged by a reset.
     */
    public void reset() {
        currentIndex = 0;
        positions.clear();
        if (velocityTrackerHolder.getVelocityTracker() != null) {
            velocityTrackerHolder.getVelocityTracker().clear();
        }
        cachedVelocity = null;
    }

    /**
     * Returns the position at the currently marked index.
     *
     * @return The position at the currently marked index.
     */
    public TimedVector2 getCurrentPosition() {
        // Throws IndexOutOfBoundsException when no position is stored.
        return getPosition(currentIndex);
    }

    /**
     * Returns the displacement from the marked position to the latest position.
     *
     * @return The displacement from the marked position to the latest position.
     */
    public Displacement getCurrentDisplacement() {
        return getDisplacement(currentIndex, positions.size() - 1);
    }

    /**
     * Returns the displacement between the from and to points.
     *
     * @param from Index of the starting position.
     * @param to Index of the end position.
     * @return The displacement between the from and to points drawn. '[from, to]'
     */
    public Displacement getDisplacement(int from, int to) {
        int endIndex = positions.size();
        // Needs 0 <= from < to < size. Anything else, including from == to or fewer than two
        // samples, gives a zero displacement rather than throwing.
        if (from < to && from >= 0 && endIndex > to) {
            return new Displacement(positions.get(from), positions.get(to));
        }
        return new Displacement(0, 0);
    }

    /**
     * Gets the starting point of this pattern.
     *
     * @return The starting point of this pattern.
     */
    public TimedVector2 getStartPosition() {
        return getPosition(0);
    }

    /**
     * Gets the time from the position held when the pointer last went down to the start position
     * of this pattern.
     *
     * @return The time between those positions, or 0 if the pointer is released.
     */
    public long getDurationMillis() {
        long duration = 0;
        if (activePosition != null) {
            // getStartPosition throws on an empty history, so this relies on the press sample
            // having been added.
            duration = activePosition.timeUntil(getStartPosition());
        }
        return duration;
    }

    /**
     * Returns the specified position index from the positions list.
     *
     * @param index Index of the desired position
     * @return The position in the positions list located at the specified index
     */
    public TimedVector2 getPosition(int index) {
        return positions.get(index);
    }

    /**
     * Gets the pointer ID of this tracker.
     *
     * @return The pointer ID of this tracker.
     */
    public int getId() {
        return pointerId;
    }

    public Displacement getTotalDisplacement() {
        return getDisplacement(0, positions.size() - 1);
    }

    /**
     * Return the total length of the line formed by the points in the pattern.
     *
     * @return The length of the line formed by the points in the pattern.
     */
    public Displacement getPathLength() {
        // This is a per-axis sum of absolute steps, not a Euclidean length: steps (3, -4) and (-2,
        // 1) give (5, 5).
        Displacement travelled = new Displacement(0, 0);
        for (int i = 0; i < positions.size() - 1; i++) {
            Displacement d = getDisplacement(i, i + 1).abs();
            travelled = new Displacement(travelled.plus(d));
        }
        return travelled;
    }

    /**
     * Computes the current velocity of this pointer in pixels per second. The result is cached
     * until a new position is added.
     *
     * @return The current velocity.
     */
    public Velocity getVelocity() {
        // The VelocityTracker is fed elsewhere and only read here. addPosition and reset drop the
        // cache.
        if (cachedVelocity == null) {
            float vx = 0;
            float vy = 0;
            VelocityTracker velocityTracker = velocityTrackerHolder.getVelocityTracker();

            if (velocityTracker != null) {
                // Find the current velocity in pixels per second
                velocityTracker.computeCurrentVelocity(1000);
                vx = velocityTracker.getXVelocity(pointerId);
                vy = velocityTracker.getYVelocity(pointerId);
            }
            // With no VelocityTracker the result is (0, 0), which never counts as a fling.
            cachedVelocity = new Velocity(vx, vy);
        }
        return cachedVelocity;
    }

    public void onAction(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (positions.size() == 0) {
                    // No earlier position exists, so start from the origin
                    activePosition = new TimedVector2(0, 0);
                }
                else {
                    // Must be read before reset() below, which empties the list and would make
                    // getLastPosition throw.
                    activePosition = getLastPosition();
                }

                // Starts a fresh history; the caller adds the press sample after this call.
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Unlike an up, a cancel also drops the history, so the next press starts from a
                // zero vector.
                release();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // The history is kept so the next press can take its last sample as
                // activePosition.
                activePosition = null;

                break;
            default:
                break;
        }
    }

    public boolean addPosition(TimedVector2 position) {
        // Consecutive equal positions are dropped. Returns true only when a sample was stored,
        // which also invalidates the cached velocity.
        if (positions.size() == 0 || !position.equals(getLastPosition())) {
            positions.add(position);
            cachedVelocity = null;
            return true;
        }

        return false;
    }

    /**
     * Sums absolute steps per axis and stops once either sum exceeds limit: steps (3, 1) then (3,
     * 4) total (6, 5), beyond a limit of 5.
     */
    public boolean hasMovedBeyond(float limit) {
        Displacement travelled = new Displacement(0, 0);
        for (int i = 0; i < positions.size() - 1; i++) {
            Displacement d = getDisplacement(i, i + 1).abs();

            // Check whether sum is great enough
            travelled = travelled.plus(d);
            if (travelled.maxAbsComponent() > limit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also true before the first press, since activePosition starts null.
     */
    public boolean isReleased() {
        return activePosition == null;
    }

    public TimedVector2 getLastPosition() {
        return getPosition(positions.size() - 1);
    }

    public void release() {
        activePosition = null;
        reset();
    }

    public long getCurrentDuration() {
        return getDuration(currentIndex, positions.size() - 1);
    }

    public long getDuration(int from, int to) {
        int endIndex = positions.size();
        if (from < to && from >= 0 && endIndex > to) {
            return positions.get(from).timeUntil(positions.get(to));
        }
        return 0;
    }

    public void markCurrentIndex() {
        // With an empty history this becomes -1, which getDisplacement and getDuration treat as
        // invalid and answer with zero.
        currentIndex = positions.size() - 1;
    }
}
