/*
 * Adds change events and chainable mutators to the read-only Range view.
 */
package com.rentavan.chart.range;

import com.rentavan.chart.mutable.Mutable;

public interface MutableRange extends
        Mutable<RangeChangedEvent.Handler, RangeChangingEvent.Handler>, Range {
    MutableRange reset();

    MutableRange setMax(float max);

    MutableRange setMin(float min);

    MutableRange setRange(Range to);

}
