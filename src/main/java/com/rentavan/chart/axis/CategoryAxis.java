/*
 * Provides an axis whose range holds category strings and whose tick labels name the category at
 * each rounded tick value. Each tick added as a child gets the category formatter, and a major
 * tick is refused unless it is a CategoryTick. When no major tick is set, getMajorTick creates a
 * CategoryTick on first call. The range comes from a new CategoryRange and is keyed on the
 * CATEGORY property of data items.
 */
package com.rentavan.chart.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.chart.data.item.CategoryDataSeriesItem;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.exception.XmlConfigurationException;
import com.rentavan.chart.range.CategoryRange;

import java.util.ArrayList;

/**
 * An {@link Axis} which displays categories, labelling each tick value with the category at that index.
 *
 * Only {@link CategoryTick}s can be used as major ticks.
 */
public class CategoryAxis extends AxisBase<CategoryDataSeriesItem, CategoryRange, CategoryAxis.Settings> {

    public static class Settings extends Axis.Settings<Settings> {
        protected Settings(Context c, AttributeSet a) {
            super(c, a);
        }
    }

    /**
     * Rounds the tick value to an index, so 1.4 labels category 1 and 1.6 labels category 2;
     * indices outside the list yield null.
     */
    private final Tick.Formatter labelFormatter = new Tick.Formatter() {
        @Override
        public String format(float value) {
            String formatted = null;
            // Reads the range's values when formatting, so labels follow the categories the range
            // holds at draw time.
            ArrayList<String> values = range.getValues();
            int index = Math.round(value);
            if(index >= 0 && index < values.size()) {
                formatted = values.get(index);
            }
            return formatted;
        }
    };

    public CategoryAxis(Context context) {
        this(context, null);
    }

    public CategoryAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CategoryTick getMajorTick() {
        // Created lazily with no attributes, so it uses the default major tick style.
        if(majorTick == null) {
            majorTick = new CategoryTick(getContext(), null);
        }
        return (CategoryTick) majorTick;
    }

    @Override
    public DataSeriesItem.Property getRangeProperty() {
        return DataSeriesItem.Property.CATEGORY;
    }

    @Override
    protected void addChildView(Tick child) {
        // Ticks that are not major ticks pass this check.
        if(child instanceof MajorTick && !(child instanceof CategoryTick)) {
            throw new XmlConfigurationException(getClass(), String.format("Only a %s's can be used", CategoryTick.class.getSimpleName()));
        }
        // The formatter is set before the base class adds the child.
        child.setFormatter(labelFormatter);
        super.addChildView(child);
    }

    @Override
    protected CategoryRange createRange() {
        return new CategoryRange();
    }

    @Override
    protected Settings createSettings(Context context, AttributeSet attrs) {
        return new Settings(context, attrs);
    }

}
