package com.rentavan.chart.series;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.data.CategoryValueDataSeries;
import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.renderer.ColumnRenderer;

/**
 * This series is used to represent {@link CategoryValueDataSeries category-value} data points as columns.
 * 
 */
public class Column extends Series<CategoryValueDataSeries, ColumnRenderer, Column.Settings> {

    /**
     * Contains all the styles for the {@link Column} series.
     * 
     */
    public static class Settings extends Series.Settings<Settings> {

        private final FillColourSettings<Settings> fillColour;
        private final LineColourSettings<Settings> lineColour;
        private final DataSeries.Settings<Settings> dataSeriesSettings;

        private float widthFactor;
        private int lineWidth;
        private boolean showFill;
        private boolean showLine;

        @Override
        public DataSeries.Settings<Settings> getDataSeries() {
            return dataSeriesSettings;
        }

        /**
         * The code reads the column style array as 0 showLine, 1 lineWidth, 2 showFill and 3
         * widthFactor. Unset attributes fall back to 0 or false.
         */
        protected Settings(Context context, AttributeSet set) {
            super(context, set, R.attr.sc_seriesColumnStyle, R.style.sc_Default, R.styleable.sc_Chart_CategoryValueSeries);

            TypedArray a = context.getTheme().obtainStyledAttributes(set, R.styleable.sc_Chart_Series_Column_Style, R.attr.sc_seriesColumnStyle, R.style.sc_Default_Series_Column);

            widthFactor = a.getFloat(3, 0f);

            // Both colour settings get this Settings as parent and read their own attributes from
            // the same default column style.
            fillColour = new FillColourSettings<Settings>(this, context, set, R.attr.sc_seriesColumnStyle, R.style.sc_Default_Series_Column);
            lineColour = new LineColourSettings<Settings>(this, context, set, R.attr.sc_seriesColumnStyle, R.style.sc_Default_Series_Column);

            lineWidth = a.getInteger(1, 0);

            showFill = a.getBoolean(2, false);
            showLine = a.getBoolean(0, false);

            dataSeriesSettings = new DataSeries.Settings<Settings>(this, context, set, R.attr.sc_seriesColumnStyle, R.style.sc_Default);

            // Recycle only after every index has been read, because the TypedArray must not be
            // touched afterwards.
            a.recycle();
        }

        /**
         * Returns the style values relating to a column's fill colours.
         * 
         * @return {@link FillColourSettings} object containing the current series style settings for the colours above
         *         and below the baseline
         */
        public FillColourSettings<Settings> getFillColour() {
            return fillColour;
        }

        /**
         * Returns the style values relating to a column's line colours.
         * 
         * @return {@link LineColourSettings} object containing the current series style settings for the line
         *         colour(s). This is dependant on whether the series has "below baseline" line colours associated with
         *         it.
         */
        public LineColourSettings<Settings> getLineColour() {
            return lineColour;
        }

        /**
         * Gets the thickness, in pixels, of the column outlines.
         * 
         * @return an int representing the width of the outline of the column data points
         */
        public int getLineWidth() {
            return lineWidth;
        }

        /**
         * Returns a float that represents the width factor of the columns in relation to one another.
         * 
         * @return width factor of columns
         */
        public float getWidthFactor() {
            return widthFactor;
        }

        /**
         * Gets whether the line is shown and has been set with a line colour and a line width > 0.
         * 
         * @return This will be true if the line should be visible for styling purposes.
         */
        public boolean hasLine() {
            // All three conditions must hold. A shown line with width 0, or with line colour 0,
            // counts as no line. Fill has no such combined check.
            return showLine &&
                   lineWidth > 0 &&
                   lineColour.hasColour();
        }

        /**
         * Determines whether columns will have fill when displayed on the chart.
         * 
         * @return true will be returned if the columns have fill when displayed on the chart
         */
        public boolean isShowFill() {
            return showFill;
        }

        /**
         * Determines whether the outline of the columns will be drawn when displayed on the chart.
         * 
         * @return true will be returned if the columns having their outline drawn when displayed on the chart
         */
        public boolean isShowLine() {
            return showLine;
        }

        /**
         * Sets the thickness of a column's outline. A value other than zero must be set for the line width to be
         * visible.
         * 
         * @param lineWidth an int containing the new line width to set on the columns
         *
         * @return the {@link Settings} so chaining may be used
         */
        public Column.Settings setLineWidth(int lineWidth) {
            // Stored with no range check, so 0 or a negative width makes hasLine false. Like every
            // setter here, it calls setChanged and returns this for chaining.
            this.lineWidth = lineWidth;
            setChanged();
            
            return this;
        }

        /**
         * This decides whether the columns will have fill when displayed on the chart.
         * 
         * @param showFill <code>true</code> sets the columns to have fill when displayed, while <code>false</code> will
         *        draw them without fill
         *
         * @return the {@link Settings} so chaining may be used
         */
        public Column.Settings setShowFill(boolean showFill) {
            this.showFill = showFill;
            setChanged();
            
            return this;
        }

        /**
         * Controls whether the outline of the columns will be drawn when displayed on the chart.
         * 
         * @param showLine <code>true</code> sets the columns outline to be visible, while <code>false</code> will hide
         *        the outline
         *
         * @return the {@link Settings} so chaining may be used
         */
        public Column.Settings setShowLine(boolean showLine) {
            this.showLine = showLine;
            setChanged();
            
            return this;
        }

        /**
         * Sets the width factor of the columns in relation to one another.
         * 
         * @param widthFactor float that represents the width factor of the column data points
         *
         * @return the {@link Settings} so chaining may be used
         */
        public Column.Settings setWidthFactor(float widthFactor) {
            // Stored as given, with no range check.
            this.widthFactor = widthFactor;
            setChanged();
            
            return this;
        }

    }

    public Column(Context context) {
        this(context, null);
    }

    /**
     * Settings is evaluated before the View superclass constructor runs, so it cannot rely on this
     * series.
     */
    public Column(Context context, AttributeSet attrs) {
        super(context, attrs, CategoryValueDataSeries.class, ColumnRenderer.class, new Column.Settings(context, attrs));
    }
}
