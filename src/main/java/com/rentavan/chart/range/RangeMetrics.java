/*
 * Relates a data range to the sub-range on display and converts that relation into GL coordinates.
 * The two-argument constructor subscribes to the changed events of both ranges and re-fires each
 * as a RangeMetricsChangedEvent on its own lazily created HandlerManager, so listeners hear of a
 * change only once a range's notifyHasChanged runs. The one-argument constructor clones the range
 * to serve as the display range and subscribes to nothing.
 */
package com.rentavan.chart.range;

import com.rentavan.chart.drawing.transform.GlRange;
import com.rentavan.chart.events.HandlerManager;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.HandlerRegistrations;

public class RangeMetrics implements RangeChangedEvent.Handler {

    private final BaseRange range;
    private final BaseRange displayRange;
    private final HandlerRegistrations registrations = new HandlerRegistrations();
    private HandlerManager handlerManager;

    public RangeMetrics(BaseRange range) {
        this.range = range;
        this.displayRange = range.clone();
    }

    public RangeMetrics(BaseRange range, BaseRange displayRange) {
        this.range = range;
        this.displayRange = displayRange;
        registrations.add(range.addChangedHandler(this));
        registrations.add(displayRange.addChangedHandler(this));
    }

    public HandlerRegistration addMetricsChangedHandler(RangeMetricsChangedEvent.Handler handler) {
        return getHandlerManager().addHandler(RangeMetricsChangedEvent.TYPE,
                handler);
    }

    /**
     * With range [0,100], display [20,70] and both GL ranges [-1,1]: the scale is 2/100 = 0.02,
     * min = 20 × 0.02 − 1 = −0.6, and zoom = 50/100 × 2/2 = 0.5.
     */
    public GlRange toGlMetrics(BaseRange glPlotRange, BaseRange glActualRange) {
        // Converts these metrics to metrics with values in GL coordinates.
        float glScaleFactor = range.scaleFactor(glPlotRange);
        float min = (minOffset() * glScaleFactor) + glPlotRange.getMin();
        float zoom = scaleRatio() * glActualRange.scaleFactor(glPlotRange);

        return new GlRange(min, zoom);
    }

    public BaseRange getDisplayRange() {
        return displayRange;
    }

    @Override
    public void onRangeChanged() {
        getHandlerManager().fireHandlers(new RangeMetricsChangedEvent(this));
    }

    private HandlerManager getHandlerManager() {
        if (null == handlerManager) {
            handlerManager = new HandlerManager();
        }
        return handlerManager;
    }

    protected float minOffset() {
        return displayRange.getMin() - range.getMin();
    }

    protected float scaleRatio() {
        return range.scaleFactor(displayRange);
    }
}
