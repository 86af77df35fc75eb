package com.rentavan.chart.series;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.data.XYZDataSeries;
import com.rentavan.chart.renderer.BubbleRenderer;

/**
 * This series is used to graphically represent data with the values X, Y and a third value that is represented by the
 * size of the bubble. The positions of the bubbles along the X-axis represent the X values of their equivalent data
 * points, while along the Y-axis the Y values are represented. The size of the bubbles depends on the Z value.
 */
public class Bubble extends Series<XYZDataSeries, BubbleRenderer, Bubble.Settings> {

    /**
     * Contains all the styles for the {@link Bubble} series.
     */
    public static class Settings extends Series.Settings<Settings> {
        private final int colour;
        private final DataSeries.Settings<Settings> dataSeriesSettings;

        @Override
        public DataSeries.Settings<Settings> getDataSeries() {
            return dataSeriesSettings;
        }

        /**
         * Series-wide settings are read from the XYZ axis attributes first. Index 0 of the bubble
         * style array is then read as the colour, which is 0 when unset.
         */
        protected Settings(Context context, AttributeSet set) {
            super(context, set, R.attr.sc_seriesBubbleStyle, R.style.sc_Default, R.styleable.sc_Chart_XYZSeries);

            TypedArray a = context.getTheme().obtainStyledAttributes(set, R.styleable.sc_Chart_Series_Bubble_Style, R.attr.sc_seriesBubbleStyle, R.style.sc_Default_Series_Bubble);
            colour = a.getColor(0, 0);
            dataSeriesSettings = new DataSeries.Settings<Settings>(this, context, set, R.attr.sc_seriesBubbleStyle, R.style.sc_Default);
            a.recycle();
        }

        /**
         * Gets the colour of the bubbles.
         * 
         * @return an int representing the colour of the bubble series
         */
        public int getColour() {
            return colour;
        }
    }

    public Bubble(Context context) {
        this(context, null);
    }

    /**
     * attrs may be null, as the one-argument constructor passes, so styles then come only from the
     * theme and default style. Settings is built before the View superclass runs, so it cannot
     * depend on this series.
     */
    public Bubble(Context context, AttributeSet attrs) {
        super(context, attrs, XYZDataSeries.class, BubbleRenderer.class, new Settings(context, attrs));
    }

}
