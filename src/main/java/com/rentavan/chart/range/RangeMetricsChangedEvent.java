/*
 * Event carrying the RangeMetrics whose ranges changed, fired from RangeMetrics.onRangeChanged.
 */
package com.rentavan.chart.range;

import com.rentavan.chart.events.Event;

public class RangeMetricsChangedEvent extends Event {

    public interface Handler extends Event.Handler {
        void onRangeMetricsChanged(RangeMetrics metrics);
    }

    public static final Type TYPE = new Type();

    public final RangeMetrics rangeMetrics;

    public RangeMetricsChangedEvent(RangeMetrics metrics) {
        this.rangeMetrics = metrics;
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    protected void dispatch(Handler handler) {
        handler.onRangeMetricsChanged(rangeMetrics);
    }

    /**
     * Event is used raw here, so the handler is cast; a handler registered under TYPE that is not
     * this Handler throws ClassCastException.
     */
    @Override
    protected void fireTypedHandler(Event.Handler handler) {
        dispatch((Handler) handler);
    }
}
