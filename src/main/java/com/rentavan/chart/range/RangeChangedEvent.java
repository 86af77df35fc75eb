/*
 * Dispatches by calling onRangeChanged without arguments, so a handler must already hold the range
 * it watches.
 */
package com.rentavan.chart.range;

import com.rentavan.chart.mutable.Mutable;

public class RangeChangedEvent extends
        Mutable.ChangedEvent<RangeChangedEvent.Handler> {

    public interface Handler extends Mutable.ChangedEvent.Handler {
        void onRangeChanged();
    }

    @Override
    protected void fireTypedHandler(Handler handler) {
        handler.onRangeChanged();
    }
}
