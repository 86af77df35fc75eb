/*
 * Carries one AxisMetrics snapshot to AxisMetricsHandler listeners registered under the shared
 * metricsType key.
 */
package com.rentavan.chart.axis;

import com.rentavan.chart.events.Event;

class AxisMetricsEvent extends Event {
	
	interface AxisMetricsHandler extends Event.Handler {
		void onAxisMetricsUpdated(AxisMetricsController.AxisMetrics metrics);
	}
	
	public static final Type metricsType = new Type();
	
    private final AxisMetricsController.AxisMetrics metrics;

    public AxisMetricsEvent(AxisMetricsController.AxisMetrics metrics) {
        this.metrics = metrics;
    }
	
	@Override
	public Type getType() {
		return metricsType;
	}
	
	protected void dispatch(AxisMetricsHandler handler) {
		handler.onAxisMetricsUpdated(metrics);
	}
	
	@Override
	protected void fireTypedHandler(Event.Handler handler) {
		// Any handler registered under metricsType must implement AxisMetricsHandler or this cast
		// fails.
		dispatch((AxisMetricsHandler)handler);
	}
}
