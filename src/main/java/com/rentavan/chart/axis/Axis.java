/*
 * Provides the abstract base for chart axis views: a ViewGroup that supplies a range, builds range
 * metrics, and exposes hooks for touch handling and a chart-wide animator, all of which subclasses
 * implement. The nested generic Settings reads background colour, initial scale and baseline from
 * the theme's axis style and owns a LineStyle built from the same attributes and styles. Each
 * setter calls setChanged and returns the concrete settings type, so calls on a subclass's
 * settings can be chained without casts.
 */
package com.rentavan.chart.axis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.rentavan.R;
import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.events.TypedEvent;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.range.RangeMetrics;
import com.rentavan.chart.range.RangeProvider;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.settings.LineStyle;

public abstract class Axis extends ViewGroup implements RangeProvider {

    public Axis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public abstract BaseRange getRange();

    public abstract RangeMetrics createRangeMetrics();

    public abstract void setTouchEventsHandlerEnabled(boolean enabled);

    public abstract boolean isTouchEventsHandlerLinked();

    public abstract void linkTouchEventsHandler();

    public abstract TypedEvent.TypedEventHandler getTouchEventsHandler();

    public abstract void setChartAnimator(AnimatorGroup chartAnimator);

    /**
     * The self-bounded parameter lets inherited setters return the subclass, e.g. setBaseline on
     * CategoryAxis.Settings returns CategoryAxis.Settings.
     */
    public static class Settings<TSettings extends Axis.Settings<TSettings>> extends BaseSettings {
        private final LineStyle<TSettings> lineStyle;
        private int backgroundColour;
        private float initialScale;
        private float baseline;

        protected Settings(Context context, AttributeSet attrs) {
            // With no explicit style, the values come from the theme's sc_axisStyle attribute,
            // falling back to the default axis style.
            this(context, attrs, R.attr.sc_axisStyle, R.style.sc_Default_Axis);
        }

        protected Settings(Context context, AttributeSet attrs, int defStyle, int defStyleId) {
            super(context, attrs);

            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.sc_Axis_Style, defStyle, defStyleId);
            // Indices 0, 1 and 2 are positions within the sc_Axis_Style styleable; an absent
            // attribute yields colour 0 and 0.0f.
            backgroundColour = a.getColor(0, 0);
            baseline = a.getFloat(2, 0.0f);
            initialScale = a.getFloat(1, 0.0f);

            lineStyle = new LineStyle<>(self(), context, attrs, defStyle, defStyleId);

            // The TypedArray is returned to the system after the last read and must not be used
            // afterwards.
            a.recycle();
        }

        /**
         * Builds a new Paint on each call from the colour held at that moment, so a later
         * setBackgroundColour does not alter paints already handed out.
         */
        public Paint createBackgroundPaint() {
            Paint paint = new Paint();
            paint.setColor(backgroundColour);
            return paint;
        }

        public int getBackgroundColour() {
            return backgroundColour;
        }

        public float getBaseline() {
            return baseline;
        }

        public float getInitialScale() {
            return initialScale;
        }

        public LineStyle<TSettings> getLineStyle() {
            return lineStyle;
        }

        /** Sets the background colour of the Axis. */
        public TSettings setBackgroundColour(int backgroundColour) {
            this.backgroundColour = backgroundColour;
            setChanged();
            return self();
        }

        /** Sets the baseline of the Axis. */
        public TSettings setBaseline(float baseline) {
            this.baseline = baseline;
            setChanged();
            return self();
        }

        /** Sets the initial scale of an Axis.*/
        public TSettings setInitialScale(float initialScale) {
            this.initialScale = initialScale;
            setChanged();
            return self();
        }

        /**
         * The unchecked cast holds as long as each subclass passes itself as TSettings, as
         * CategoryAxis.Settings does.
         */
        @SuppressWarnings("unchecked")
        private TSettings self() {
            return (TSettings) this;
        }
    }
}
