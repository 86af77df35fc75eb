/*
 * Base type for chart data items, with a property enum that lets a caller widen a mutable range by
 * any one named property of an item. Each enum constant holds the includer published by the
 * matching item interface, so adding a property means adding both the interface includer and a
 * constant here.
 */
package com.rentavan.chart.data.item;

import com.rentavan.chart.range.MutableRange;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base interface for all data series item interfaces.
 *
 */
public interface DataSeriesItem {

    /**
     * Retained at run time, so reflection can read which Property a parameter is bound to.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PropertyBinding {
        Property property();
    }

    /**
     * Identifies a property of a data series item and includes it in a range.
     *
     */
    public static enum Property {
        /**
         * Each constant takes the includer from the interface that owns that property, so the enum
         * and the interfaces must stay in step.
         */
        CATEGORY(CategoryDataSeriesItem.INCLUDER),
        VALUE(ValueDataSeriesItem.INCLUDER),
        X(XDataSeriesItem.INCLUDER),
        Y(YDataSeriesItem.INCLUDER),
        Z(ZDataSeriesItem.INCLUDER);

        private final Includer<?, ?> includer;

        private Property(Includer<?, ?> includer) {

            this.includer = includer;
        }

        /**
         * The cast is unchecked: the caller must pass a range and item of the types this
         * constant's includer expects, otherwise a ClassCastException surfaces when the includer
         * runs.
         */
        @SuppressWarnings("unchecked")
        public <TRange extends MutableRange, TItem extends DataSeriesItem> void include(TRange range, TItem item) {
            ((Includer<TRange, TItem>) includer).include(range, item);
        }
    }

    static public interface Includer<TRange extends MutableRange, TItem extends DataSeriesItem> {
        public void include(TRange range, TItem item);
    }
}
