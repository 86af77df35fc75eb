/*
 * Dispatches the range that changed to each handler, so one handler shared by several ranges can
 * tell them apart; BaseRange fires it before the changed event.
 */
package com.rentavan.chart.range;

import com.rentavan.chart.mutable.Mutable;

public class RangeChangingEvent extends
        Mutable.ChangingEvent<RangeChangingEvent.Handler> {

    public interface Handler extends Mutable.ChangingEvent.Handler {
        void onRangeChanging(BaseRange range);
    }

    private final BaseRange range;

    public RangeChangingEvent(BaseRange range) {
        this.range = range;
    }

    @Override
    protected void fireTypedHandler(Handler handler) {
        handler.onRangeChanging(range);
    }
}
