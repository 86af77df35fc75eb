package com.rentavan.chart.events;

import android.view.VelocityTracker;

/**
 * Holds the one {@link VelocityTracker} that the pointer trackers of a TouchEventManager share.
 */
public class VelocityTrackerHolder {

	private final VelocityTracker velocityTracker = VelocityTracker.obtain();

	public VelocityTracker getVelocityTracker() {
		return velocityTracker;
	}

	/**
	 * Drops the movement history, so the next gesture starts without old samples.
	 */
	public void clear() {
		velocityTracker.clear();
	}
}
