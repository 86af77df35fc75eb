package com.rentavan.chart.series;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.renderer.LineRenderer;

/**
 * The line series connects consecutive data points from XYDataSeries with lines which makes it easier to see trends in
 * the data.
 * 
 */
public class Line extends Series<XYDataSeries, LineRenderer, Line.Settings> {

    /**
     * Line, fill and point styling for a Line series.
     */
    public static class Settings extends Series.Settings<Settings> {

        private final FillColourSettings<Settings> fillColour;
        private final LineColourSettings<Settings> lineColour;
        private final DataSeries.Settings<Settings> dataSeriesSettings;
        private final PointColourSettings<Settings> pointColour;
        private int lineWidth;
        private int pointRadius;
        private boolean showFill;
        private boolean showLine;
        private boolean showPoint;

        @Override
        public DataSeries.Settings<Settings> getDataSeries() {
            return dataSeriesSettings;
        }

        /**
         * If sc_seriesLineStyles resolves to an array of styles, one entry is chosen, either by
         * the series' sc_Style_Index or by ResourceIndexCycler. Otherwise the attribute itself is
         * used.
         */
        protected Settings(Context context, AttributeSet set) {
            this(context, set, Series.Settings.getStyleResourceId(context, set, R.attr.sc_seriesLineStyles));
        }

        /**
         * physicalStyle is the default style attribute for this and every nested settings object,
         * so all of them read from the same chosen style. The code reads 0 showLine, 1 lineWidth,
         * 2 showFill, 3 showPoint and 4 pointRadius. Unset attributes give 0 or false.
         */
        protected Settings(Context context, AttributeSet set, int physicalStyle) {
            super(context, set, physicalStyle, R.style.sc_Default, R.styleable.sc_Chart_XYSeries);

            TypedArray a = context.getTheme().obtainStyledAttributes(set, R.styleable.sc_Chart_Series_Line_Style, physicalStyle, R.style.sc_Default_Series_Line);

            showLine = a.getBoolean(0, false);
            lineColour = new LineColourSettings<Settings>(this, context, set, physicalStyle, R.style.sc_Default_Series_Line);
            lineWidth = a.getInteger(1, 0);

            showFill = a.getBoolean(2, false);
            fillColour = new FillColourSettings<Settings>(this, context, set, physicalStyle, R.style.sc_Default_Series_Line);

            showPoint = a.getBoolean(3, false);
            pointColour = new PointColourSettings<Settings>(this, context, set, physicalStyle, R.style.sc_Default_Series_Line);
            pointRadius = a.getInteger(4, 0);

            dataSeriesSettings = new DataSeries.Settings<Settings>(this, context, set, physicalStyle, R.style.sc_Default);

            a.recycle();
        }

        /**
         * Returns the style values relating to the series' fill colours.
         * 
         * @return {@link FillColourSettings} object containing the current series style settings for the colours above
         *         and below the baseline
         */
        public FillColourSettings<Settings> getFillColour() {
            return fillColour;
        }

        /**
         * Returns the style values relating to the series' line.
         * 
         * @return {@link LineColourSettings} object containing the current series style settings for the line
         *         colour(s). This is dependant on whether the series has "below baseline" line colours associated with
         *         it.
         */
        public LineColourSettings<Settings> getLineColour() {
            return lineColour;
        }

        /**
         * Gets the thickness, in pixels, of the line that connects the data points.
         * 
         * @return an int representing the width of the line connecting the data points
         */
        public int getLineWidth() {
            return lineWidth;
        }

        /**
         * Returns the style values relating to data point colours.
         * 
         * @return {@link PointColourSettings} object containing the current series style settings for the data point
         *         colour(s). This is dependant on whether there are "below baseline" data point colours for the series.
         */
        public PointColourSettings<Settings> getPointColour() {
            return pointColour;
        }

        /**
         * Gets the radius of the points.
         * 
         * @return an int representing the radius of the points in the plot
         */
        public int getPointRadius() {
            return pointRadius;
        }

        /**
         * Checks whether the area from the origin to the line is filled on the graph.
         * 
         * @return true will be returned if the area from the origin to the line is filled along the graph
         */
        public boolean isShowFill() {
            return showFill;
        }

        /**
         * Determines whether the lines that are part of a {@link Line} series will be drawn when displayed on the
         * chart.
         * 
         * @return true will be returned if lines are being drawn as part of the series' representation
         */
        public boolean isShowLine() {
            return showLine;
        }

        /**
         * Determines whether points that are part of a {@link Line} series will be drawn when displayed on the chart.
         * 
         * @return true will be returned if data points are being drawn as part of the series' representation
         */
        public boolean isShowPoint() {
            return showPoint;
        }

        /**
         * Sets the thickness of the line that connects consecutive data points.
         * 
         * @param lineWidth an int containing the new line width to set on the line connecting the data points
         *
         * @return the {@link Settings} so chaining may be used
         */
        public Line.Settings setLineWidth(int lineWidth) {
            // Stored without a range check. Like every setter here, it calls setChanged and
            // returns this for chaining.
            this.lineWidth = lineWidth;
            setChanged();
            return this;
        }

        /**
         * Sets the radius of the points in the plot.
         * 
         * @param pointRadius int representing the new radius of the points in the plot
         *
         * @return this Settings object so that chaining may be used
         */
        public Line.Settings setPointRadius(int pointRadius) {
            // No check is made on the sign or size of the radius.
            this.pointRadius = pointRadius;
            setChanged();
            return this;
        }

        /**
         * Controls whether the area from the origin to the line is filled along the graph.
         * 
         * @param showFill <code>true</code> sets the series to be filled, while
         *        <code>false</code> will hide the fill
         *
         * @return the {@link Settings} so chaining may be used
         */
        public Line.Settings setShowFill(boolean showFill) {
            this.showFill = showFill;
            setChanged();
            return this;
        }

        /**
         * Controls whether the lines that connect consecutive data points will be drawn when displayed on the chart.
         * 
         * @param showLine <code>true</code> sets the {@link Line} series to be visible when plotted, while
         *        <code>false</code> will hide the line
         *
         * @return the {@link Settings} so chaining may be used
         */
        public Line.Settings setShowLine(boolean showLine) {
            this.showLine = showLine;
            setChanged();
            return this;
        }

        /**
         * Controls whether the data points that are part of a {@link Line} series will be drawn when displayed on the
         * chart.
         * 
         * @param showPoint <code>true</code> sets the data points to be visible when plotted, while <code>false</code>
         *        will hide data points
         *
         * @return the {@link Settings} so chaining may be used
         */
        public Line.Settings setShowPoint(boolean showPoint) {
            this.showPoint = showPoint;
            setChanged();
            return this;
        }
    }

    public Line(Context context) {
        this(context, null);
    }

    /**
     * attrs may be null. Settings is built before the View superclass constructor runs, so it
     * cannot depend on this series.
     */
    public Line(Context context, AttributeSet attrs) {
        super(context, attrs, XYDataSeries.class, LineRenderer.class, new Settings(context, attrs));
    }

}
