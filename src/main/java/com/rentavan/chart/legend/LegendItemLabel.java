package com.rentavan.chart.legend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.SettingsChangedEvent;

/**
 * A single line of text drawn with the legend's label style. setSettings must be called before
 * measuring or drawing, because the paint and font metrics come from it.
 */
public class LegendItemLabel extends View implements SettingsChangedEvent.Handler
{
    private String labelText;
    private Paint.FontMetrics fontMetrics;
    private Paint textPaint;
    private Legend.Settings settings;
    private HandlerRegistration settingsRegistration;

    public LegendItemLabel(final Context context)
    {
        super(context);
    }

    @Override
    public void onSettingsChanged()
    {
        // The paint is rebuilt immediately. Layout and redraw are posted to the UI thread.
        updatePaint();

        // Run requestLayout() and invalidate() later on the UI thread.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                requestLayout();
                invalidate();
            }
        });
    }

    public void setLabel(final String label)
    {
        this.labelText = label;
        // A new text may need a new width.
        requestLayout();
        invalidate();
    }

    public void setSettings(Legend.Settings settings)
    {
        this.settings = settings;
        // settings must not be null. The paint is built before the handler is registered.
        updatePaint();

        // Remove the old registration and add a new one.
        if(settingsRegistration != null)
        {
            // The old registration is removed so a previous Settings object no longer repaints
            // this label.
            settingsRegistration.removeHandler();
        }
        settingsRegistration = settings.addChangedHandler(this);
    }

    /**
     * Draws the label
     */
    private void drawLabel(final Canvas canvas)
    {
        final float x = 0;
        // fontMetrics.top is negative, above the baseline. With top -14 the baseline sits at 14,
        // so the tallest glyph starts at the view's top edge.
        final float y = -fontMetrics.top;
        canvas.drawText(labelText, x, y, textPaint);
    }

    /**
     * Calculates the height and resolves this against the measure specification supplied by
     * android.
     * 
     * @return the resolved measured height.
     */
    private int measureHeight(final int measureSpec)
    {
        // The label text height is simply the font top to bottom
        final float height = fontMetrics.bottom - fontMetrics.top;
        final int contentHeight = (int) Math.ceil(height);

        // resolveSize keeps the content size unless the spec is EXACTLY, or AT_MOST with a smaller
        // limit.
        return resolveSize(contentHeight, measureSpec);
    }

    /**
     * Calculates the width of the text and resolves this against the supplied measure
     * specification.
     * 
     * @return the resolved measured width.
     */
    private int measureWidth(final int measureSpec)
    {
        // The label width is simply the measure of the string.
        final float width = textPaint.measureText(labelText);
        final int contentWidth = (int) Math.ceil(width);

        return resolveSize(contentWidth, measureSpec);
    }

    private void updatePaint()
    {
        this.textPaint = settings.getLabelStyle().createTextPaint();
        this.fontMetrics = this.textPaint.getFontMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawLabel(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
}
