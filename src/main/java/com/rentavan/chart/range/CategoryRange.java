/*
 * Range over category labels: each include(String) adds one unit past the current max and appends
 * the label, so starting from the default [0,0] the n-th label makes max n.
 */
package com.rentavan.chart.range;

import java.util.ArrayList;

public class CategoryRange extends BaseRange {

    private final ArrayList<String> values = new ArrayList<String>();

    public CategoryRange() {
        this(0.f, 0.f);
    }

    public CategoryRange(float min, float max) {
        super(min, max);
    }

    @Override
    public CategoryRange clone() {
        CategoryRange copy = new CategoryRange(min, max);
        copy.values.addAll(values);
        return copy;
    }

    /**
     * Returns the live list, and editing it does not mark the range changed.
     */
    public ArrayList<String> getValues() {
        return values;
    }

    public CategoryRange include(String category) {
        // Add space for one category.
        include(getMax() + 1.f);
        this.values.add(category);

        return this;
    }

    @Override
    public CategoryRange reset() {
        super.reset();
        values.clear();

        return this;
    }
}
