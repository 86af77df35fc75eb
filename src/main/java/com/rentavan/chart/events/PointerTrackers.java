/*
 * Keeps one PointerTracker per Android pointer ID and a list of the pointers currently held down,
 * both updated by onTouchEvent for each MotionEvent. Trackers are created lazily in pointersById,
 * which is indexed directly by ID. A tracker joins activePointers when it starts being tracked and
 * leaves when its own action releases it. copy() makes a snapshot whose active list can diverge
 * from the original while sharing the same tracker objects, so a caller can compare active counts
 * before and after an event.
 */
package com.rentavan.chart.events;

import android.view.MotionEvent;

import com.rentavan.chart.drawing.geometry.TimedVector2;

import java.util.ArrayList;

public class PointerTrackers {
    private final VelocityTrackerHolder velocityTrackerHolder;
    private final PointerTracker[] pointersById;
    private final ArrayList<PointerTracker> activePointers;

    public PointerTrackers(int maxTouchPoints, VelocityTrackerHolder velocityTrackerHolder) {
        // Pointer IDs are used directly as array indices, so every ID must be below
        // maxTouchPoints; with the default of five, an ID of 5 throws
        // ArrayIndexOutOfBoundsException.
        this(new PointerTracker[maxTouchPoints], new ArrayList<PointerTracker>(maxTouchPoints), velocityTrackerHolder);
    }

    public PointerTrackers(VelocityTrackerHolder velocityTrackerHolder) {
        this(5, velocityTrackerHolder);
    }

    private PointerTrackers(PointerTracker[] pointersById, ArrayList<PointerTracker> activePointers, VelocityTrackerHolder velocityTrackerHolder) {
        this.pointersById = pointersById;
        this.activePointers = activePointers;
        this.velocityTrackerHolder = velocityTrackerHolder;
    }

    public PointerTrackers copy() {
        // The array clone is shallow, so both copies hold the same PointerTracker objects and
        // positions; only the active lists are separate.
        return new PointerTrackers(pointersById.clone(), new ArrayList<> (activePointers), velocityTrackerHolder);
    }

    public PointerTracker[] getActivePointers() {
        PointerTracker[] value = new PointerTracker[activePointers.size()];
        return activePointers.toArray(value);
    }

    public PointerTracker getPointer(int index) {
        if (index < 0 || index >= activePointers.size()) {
            // Returns null instead of throwing; getLastPointer relies on this when no pointer is
            // active and asks for index -1.
            return null;
        }
        return activePointers.get(index);
    }

    public void onTouchEvent(MotionEvent event) {
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            TimedVector2 position = new TimedVector2(event.getX(i),
                    event.getY(i));

            // ensure pointer holder has been created
            PointerTracker pointerHolder = pointersById[id];
            if (pointerHolder == null) {
                pointerHolder = new PointerTracker(id, velocityTrackerHolder);
                pointersById[id] = pointerHolder;
            }

            // start tracking pointer if not already
            if (pointerHolder.isReleased()) {
                activePointers.add(pointerHolder);
            }

            // update pointer tracking if relevant
            if (i == event.getActionIndex()) {
                // onAction runs before addPosition because a down action resets the tracker, so
                // the down position becomes the first one stored.
                pointerHolder.onAction(event.getActionMasked());
                if (pointerHolder.isReleased()) {
                    activePointers.remove(pointerHolder);
                }
            }

            pointerHolder.addPosition(position);
        }
    }

    public PointerTracker getLastPointer() {
        return getPointer(activePointers.size() - 1);
    }

    public void reset() {
        for (int i = 0; i < pointersById.length; i++) {
            if (pointersById[i] != null) {
                pointersById[i].release();
            }
        }
        activePointers.clear();
    }

    public int getActiveCount() {
        return activePointers.size();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
