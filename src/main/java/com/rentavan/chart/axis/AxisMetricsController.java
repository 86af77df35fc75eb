/*
 * Holds an immutable AxisMetrics snapshot of dock, size, range and pixels-per-unit scale for one
 * axis and publishes a new snapshot to metrics handlers. It listens to the base range and, once
 * set, to a display range that then becomes the snapshot's range. Each setter swaps in a new
 * snapshot and recomputes the scale, firing only when the scale changes; a range change always
 * fires.
 */
package com.rentavan.chart.axis;

import com.rentavan.chart.Dock;
import com.rentavan.chart.events.HandlerManager;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.range.RangeChangedEvent;
import com.rentavan.chart.util.FloatComparisons;

class AxisMetricsController implements RangeChangedEvent.Handler {

	public class AxisMetrics {
		
		private final Dock dock;
		private final int width;
		private final int height;
		private final float scale;
		private final BaseRange range;
		
		protected AxisMetrics(BaseRange range) {
			this(range, Dock.NONE, 0, 0, 1.0F);
		}		
		
		protected AxisMetrics(BaseRange range, Dock dock, int width, int height, float scale) {
			this.range = range;
			this.dock = dock;
			this.width = width;
			this.height = height;
			this.scale = scale;
		}
		
		public Dock getDock() {
			return dock;
		}
		
		public int getLength() {
			return dock.isHorizontal() ? height : width;
		}
		
		public int getThickness() {
			return dock.isHorizontal() ? width : height;
		}		
		
		public BaseRange getRange() {
			return range;
		}
		
		public float getScale() {
			return scale;
		}
		
		private AxisMetrics withDock(Dock dock) {
			return new AxisMetrics(range, dock, width, height, scale);
		}
		
		private AxisMetrics withRange(BaseRange range) {
			// Only a range swap clones, so a snapshot keeps the range values it was built with;
			// the other copies share the same range reference.
			return new AxisMetrics(range.clone(), dock, width, height, scale);
		}
		
		private AxisMetrics withSize(int width, int height) {
			return new AxisMetrics(range, dock, width, height, scale);
		}
		
		private AxisMetrics withScale(float scale) {
			return new AxisMetrics(range, dock, width, height, scale);
		}
	};
	
	AxisMetrics metrics;
	
	private final BaseRange baseRange;
	private BaseRange displayRange;	
	private HandlerManager handlerManager;
	private HandlerRegistration displayRangeRegistration;

	public AxisMetricsController(BaseRange range) {
		metrics = new AxisMetrics(range);		
		baseRange = range;
		range.addChangedHandler(this);
	}
	
	public HandlerRegistration addMetricsHandler(AxisMetricsEvent.AxisMetricsHandler handler) {
		return getHandlerManager().addHandler(AxisMetricsEvent.metricsType, handler);
	}
	
	public AxisMetrics getMetrics() {
		return metrics;
	}	
	
	@Override
	public void onRangeChanged() {
		// Both the base range and the display range call this, and resolveRange picks the display
		// range once it exists.
		metrics = metrics.withRange(resolveRange());
		updateMetrics(true);
	}
	
	public void setDisplayRange(BaseRange displayRange) {
		this.displayRange = displayRange;
		// The previous display range handler is removed, so only the latest display range drives
		// updates.
		if (displayRangeRegistration != null) {
			displayRangeRegistration.removeHandler();
		}
		displayRangeRegistration = displayRange.addChangedHandler(this);
		metrics = metrics.withRange(resolveRange());
		refresh();
	}
	
	public void setDock(Dock dock) {		
		metrics = metrics.withDock(dock);
		refresh();
	}
	
	public void setSize(int width, int height) {
		metrics = metrics.withSize(width, height);
		refresh();
	}
	
	private void refresh() {
		updateMetrics(false);
	}	
	
	private void updateMetrics(boolean forceUpdate) {		
		float valueToScreenFactor = computeValueToScreenFactor();
		// Dock and size changes fire only when the scale actually moves, while range changes force
		// a fire.
		if (forceUpdate || !FloatComparisons.almostEqual(valueToScreenFactor, metrics.scale)) {		
			metrics = metrics.withScale(valueToScreenFactor);
			fireMetricsChanged();
		}
	}	
	
	private float computeValueToScreenFactor() {		
		// Scaling divides axis length by the range: pixels/units
		// Division is only done when:
		// 1. axis length is positive
		// 2. range is positive
		int screenSize = metrics.getThickness();
		float range = metrics.getRange().range();
		float valueToScreenFactor; 
		// e.g. thickness 300 over a range of 60 gives 5 pixels per unit; a zero size or a zero,
		// negative or NaN range falls back to 1.
		if (screenSize > 0 && range > 0F) {
			valueToScreenFactor = screenSize/range;
		} else {
			valueToScreenFactor = 1F;
		}				
		return valueToScreenFactor;
	}
	
	private HandlerManager getHandlerManager() {
		if (handlerManager == null) {
			handlerManager = new HandlerManager();
		}
		return handlerManager;
	}	
	
	private void fireMetricsChanged() {
		getHandlerManager().fireHandlers(new AxisMetricsEvent(getMetrics()));
	}
	
	private BaseRange resolveRange() {
		return displayRange == null ? baseRange : displayRange;
	}
}
