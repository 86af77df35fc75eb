/*
 * Draws grid lines across the chart at tick positions: a TickRepeater calls repeatDraw once per
 * tick, and each line spans the axis length perpendicular to the dock. Settings read showLine and
 * a LineStyle from the theme, and the line paint is rebuilt whenever the settings report a change.
 * setTickMetrics subscribes to the repeater's updates, each of which posts an invalidate. Nothing
 * is drawn until tick metrics are set and showLine is true.
 */
package com.rentavan.chart.axis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rentavan.R;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.UpdateEvent;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.settings.LineStyle;

public abstract class GridLine extends View implements TickRepeater.RepeatDrawer, SettingsChangedEvent.Handler, UpdateEvent.Handler {

    protected GridLine(Context context, AttributeSet attrs) {
        // Without explicit settings, the major grid line style and its default are used.
        this(context, attrs, new Settings(context, attrs, R.attr.sc_majorGridLineStyle, R.style.sc_Default_GridLine_Major));
    }

    protected GridLine(Context context, AttributeSet attrs, Settings settings) {
        super(context, attrs);
        this.settings = settings;
        // Settings are stored before createPaints, which reads the line style from them.
        settings.addChangedHandler(this);
        createPaints();
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings extends BaseSettings {
        private final LineStyle<Settings> lineStyle;
        private boolean showLine;

        protected Settings(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs);
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.sc_GridLine_Style, defStyleAttr, defStyleRes);
            showLine = a.getBoolean(0, false);
            lineStyle = new LineStyle<>(this, context, attrs, defStyleAttr, defStyleRes);
            a.recycle();
        }

        public LineStyle<Settings> getLineStyle() {
            return lineStyle;
        }

        public boolean isShowLine() {
            return showLine;
        }

        public Settings setShowLine(boolean showLine) {
            this.showLine = showLine;
            setChanged();
            return this;
        }
    }

    @Override
    public void onSettingsChanged() {
        createPaints();
    }

    @Override
    public void onUpdate() {
        postInvalidate();
    }

    @Override
    public void repeatDraw(Canvas canvas, float zeroScreen, float tickScreen) {
        AxisMetricsController.AxisMetrics metrics = tickMetrics.getMetrics();
        float startX = 0;
        float stopX = 0;
        float startY = 0;
        float stopY = 0;
        // A horizontal dock gets a vertical line at the tick's x from 0 to the axis length;
        // otherwise a horizontal line at the tick's y.
        if(metrics.getDock().isHorizontal()) {
            startX = stopX = tickScreen;
            startY = 0;
            stopY = metrics.getLength();
        } else {
            startX = 0;
            stopX = metrics.getLength();
            startY = stopY = tickScreen;
        }
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
    }

    /**
     * Replaces any previous registration so this view follows only the latest repeater.
     */
    public void setTickMetrics(TickRepeater tickMetrics) {
        this.tickMetrics = tickMetrics;

        // remove existing update handlers
        if(tickRegistration != null) {
            tickRegistration.removeHandler();
        }

        // register for tick updates.
        tickRegistration = tickMetrics.addUpdateHandler(this);

        // Redraws at once, since the new repeater may place lines differently.
        postInvalidate();
    }

    protected void createPaints() {
        linePaint = settings.getLineStyle().createPaint();
    }

    protected void onDraw(Canvas canvas) {
        // Skips drawing until a repeater is set and when lines are hidden by the settings.
        if(tickMetrics == null || !settings.isShowLine()) { return; }
        tickMetrics.draw(this, canvas);
    }

    private final Settings settings;
    private TickRepeater tickMetrics;
    private HandlerRegistration tickRegistration;
    private Paint linePaint;
}
