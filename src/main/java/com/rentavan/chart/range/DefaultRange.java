/*
 * Plain concrete range; clone copies the current bounds, which become the copy's reset values.
 */
package com.rentavan.chart.range;

public class DefaultRange extends BaseRange {

    public DefaultRange() {
        super();
    }

    public DefaultRange(float min, float max) {
        super(min, max);
    }

    @Override
    public DefaultRange clone() {
        return new DefaultRange(min, max);
    }
}
