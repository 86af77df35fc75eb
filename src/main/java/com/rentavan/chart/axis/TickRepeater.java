/*
 * Computes tick spacing and the distance to the first tick for an axis, then walks the range
 * calling a RepeatDrawer with each tick value and screen coordinate. attachMetrics subscribes it
 * to an AxisMetricsController; each metrics or settings change recomputes size and offset and
 * fires an UpdateEvent. Spacing is a manual size when set, otherwise the entry of sizes, scaled by
 * a power of ten, whose tick count is closest to the target.
 */
package com.rentavan.chart.axis;

import android.graphics.Canvas;

import com.rentavan.chart.events.HandlerManager;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.UpdateEvent;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.util.FloatComparisons;

class TickRepeater implements AxisMetricsEvent.AxisMetricsHandler, SettingsChangedEvent.Handler {
			
	interface RepeatDrawer {
		void repeatDraw(Canvas canvas, float value, float coordinate);
	}	
	
	private AxisMetricsController.AxisMetrics metrics;
	
	private float offset;
	private float autoSize;  
	private float manualSize;
	private final float[] sizes;
	
	private final Tick.Settings settings;
	
	private HandlerManager handlerManager;
	private HandlerRegistration settingsRegistration;
	
	TickRepeater(Tick.Settings settings, float[] sizes) {
		this.settings = settings;
		settings.addChangedHandler(this);		
		this.sizes = sizes;
	}
	
	@Override
	public void onAxisMetricsUpdated(AxisMetricsController.AxisMetrics metrics) {
		setMetrics(metrics);
	}
	
	@Override
	public synchronized void onSettingsChanged() {
		refresh();
	}
	
	private void updateOffset() {
		float baseline = 0F;
		
		// distance from the range minimum to the first tick value
		if (metrics != null) {
			BaseRange rangeCopy = metrics.getRange().clone();
			float min = rangeCopy.getMin();
			// The offsets and ceilMinTo act on rangeCopy, not on metrics.getRange(), and shift by
			// baseline around the rounding.
			float first = rangeCopy.offset(baseline).ceilMinTo(getSize()).offset(-baseline).getMin();
			offset = first - min;
		}
	}
	
	private void updateAutoSize() {			
		if (!hasManualSize()) {			
			float range = 0F;
			int screenSize = 0;
			if (metrics != null) {
				range = metrics.getRange().range();
				screenSize = metrics.getThickness();
			}
			// With no positive size or range the previous autoSize is kept.
			if (screenSize > 0 && range > 0F) {
				autoSize = findTickSpacing(screenSize, range);
			}
		}				
	}	
	
	private float findTickSpacing(int screenSize, float range) {
		// e.g. sizes {5, 2, 1}, range 100, screen 500, 50 pixels per tick: target 10, order 2;
		// candidates 500, 200, 100, 50, 20, 10 give counts 0, 1, 1, 2, 5, 10, and 5 gives 20, so
		// 10 is returned.
		int targetCount = screenSize/settings.getPixelsPerTick();
		int order = (int)Math.ceil(Math.log10(range));
		int countDelta = Integer.MAX_VALUE;
		float previous = Float.NaN;
		for (int counter = 0; counter < 10; counter++) {
			float factor = (float)Math.pow(10D, order);
			for (int i = 0; i < sizes.length; i++) {
				float current = sizes[i]*factor;
				int tickCount = Math.round(range/current);
				int currentDifference = Math.abs(targetCount - tickCount);						
				// Only a strictly larger difference stops the search, so on a tie the later,
				// smaller candidate wins.
				if (currentDifference > countDelta) {
					return previous; 					
				} else {
					countDelta = currentDifference;
					previous = current;	
				}
			}
			order--;
		}
		return previous;
	}

	private HandlerManager getHandlerManager() {
		if (handlerManager == null) {
			handlerManager = new HandlerManager();
		}
		return handlerManager;
	}
	
	private void fireUpdate() {
		getHandlerManager().fireHandlers(new UpdateEvent());
	}
	
	private boolean hasManualSize() {
		return !FloatComparisons.isNearZero(manualSize);
	}		
	
	HandlerRegistration addUpdateHandler(UpdateEvent.Handler handler) {
		return getHandlerManager().addHandler(UpdateEvent.TYPE, handler);
	}
	
	synchronized void refresh() {
		updateAutoSize();
		updateOffset();
		fireUpdate();
	}
	
	AxisMetricsController.AxisMetrics getMetrics() {
		return metrics;
	}
	
	float getSize() {
		return hasManualSize() ? manualSize : autoSize;
	}
	
	synchronized void draw(RepeatDrawer drawer, Canvas canvas) {
		if (metrics == null) return;
	
		BaseRange range = metrics.getRange();
		float valueToScreenFactor = metrics.getScale();
		float size = getSize();
		
		// A NaN size from findTickSpacing also fails the positive-size test and draws nothing.
		if (range == null || Float.isInfinite(range.getMax()) || !(size > 0F)) {
			return;
		} 
	
		float screenPeriod = size*valueToScreenFactor;
		float value = range.getMin() + offset;
		float position = offset*valueToScreenFactor;
		
		// e.g. min 0, max 100, offset 0, size 25, scale 4 draws values 0, 25, 50, 75 at 0, 100,
		// 200, 300; 100 is not drawn because the test is strict.
		while (value < range.getMax()) {
			float correctedPosition = position;
			if (metrics.getDock().isVertical()) {
				// vertical axes are drawn from the bottom up
				correctedPosition = metrics.getThickness() - correctedPosition;
			}
			drawer.repeatDraw(canvas, value, correctedPosition);
			value += size;
			position += screenPeriod;
		}		
	}
	
	void attachMetrics(AxisMetricsController axisMetrics) {
		setMetrics(axisMetrics.getMetrics());							
		// Dropping the old registration keeps this repeater subscribed to one controller at a
		// time.
		if (settingsRegistration != null) {
			settingsRegistration.removeHandler();
		}
		settingsRegistration = axisMetrics.addMetricsHandler(this);
	}
	
	void setMetrics(AxisMetricsController.AxisMetrics metrics) {
		this.metrics = metrics;			
		refresh();
	}		
			
	void setManualSize(float manualSize) {
		// The new size is used from the next refresh on; this setter does not refresh.
		this.manualSize = manualSize;
	}		
}
