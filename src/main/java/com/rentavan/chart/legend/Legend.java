package com.rentavan.chart.legend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rentavan.R;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.HandlerRegistrations;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.UpdateEvent;
import com.rentavan.chart.events.TouchEventSource;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.settings.LabelStyle;

/**
 * The default legend for a chart.
 * 
 * It displays a {@link LegendItem} for each data item in the {@link LegendData}
 * assigned with {@link #setData(LegendData)}. The legend is invisible while it
 * has no items.
 * 
 * <h3>Settings</h3>
 * <p>
 * The legend's {@link Settings} control its background colour, border colour,
 * border thickness and the label style applied to its legend items. Changes to
 * the settings are reflected immediately on the legend.
 * 
 * @see LegendData
 * @see BaseSettings
 * @see LabelStyle
 */
public class Legend extends LinearLayout implements SettingsChangedEvent.Handler, UpdateEvent.Handler
{
    private static final int TOP_MARGIN = 2;
    private static final int LEFT_MARGIN = 10;
    private static final int RIGHT_MARGIN = 10;
    private static final int BOTTOM_MARGIN = 2;

    /**
     * The class holding the legend's settings, which can be changed to affect the
     * legend's style. See the documentation for the {@link Legend} for more information.
     * 
     * 
     * @see Legend
     */
    public static class Settings extends BaseSettings
    {
        private int backgroundColour;
        private int borderColour;
        private float borderThickness;
        private final LabelStyle<Settings> labelStyle;

        /**
         * The attribute set feeds both the TypedArray read here and the LabelStyle, with the same
         * default style attribute and style.
         */
        protected Settings(Context context, AttributeSet attributeSet)
        {
            super(context, attributeSet);

            TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.sc_Legend_Style,
                    R.attr.sc_legendStyle, R.style.sc_Default_Legend);

            // Indices 0, 1 and 2 are positions in the R.styleable.sc_Legend_Style array.
            // Reordering that array changes which value lands where.
            backgroundColour = a.getColor(0, Color.TRANSPARENT);
            borderColour = a.getColor(1, Color.TRANSPARENT);
            borderThickness = a.getFloat(2, 0.0f);

            labelStyle = new LabelStyle<Settings>(this, context, attributeSet, R.attr.sc_legendStyle,
                    R.style.sc_Default_Legend);

            // Recycled only after the last read from it. The LabelStyle obtains its own
            // attributes.
            a.recycle();
        }

        public int getBackgroundColour()
        {
            return backgroundColour;
        }

        public int getBorderColour()
        {
            return borderColour;
        }

        public float getBorderThickness()
        {
            return borderThickness;
        }

        public LabelStyle<Settings> getLabelStyle()
        {
            return labelStyle;
        }

        /**
         * Setters return this so several changes can be chained.
         */
        public Settings setBackgroundColour(int backgroundColour)
        {
            this.backgroundColour = backgroundColour;
            setChanged();
            return this;
        }

        public Settings setBorderColour(int borderColour)
        {
            this.borderColour = borderColour;
            setChanged();
            return this;
        }

        public Settings setBorderThickness(float borderThickness)
        {
            this.borderThickness = borderThickness;
            setChanged();
            return this;
        }
    }

    private class BackgroundDrawable extends Drawable
    {
        public Paint fillPaint = new Paint();
        public Paint strokePaint = new Paint();

        @Override
        public void draw(Canvas canvas)
        {
            // A stroke is centred on its path. Insetting by half the thickness keeps the whole
            // border inside the clip. With thickness 3 the rectangle shrinks by 1.5 on each side.
            final RectF rectangle = getInsetBounds(canvas);
            final float xRadius = 10;
            final float yRadius = 10;

            canvas.drawRoundRect(rectangle, xRadius, yRadius, fillPaint);

            // Only draw stroke if there is a border.
            if(settings.getBorderThickness() > 0)
            {
                canvas.drawRoundRect(rectangle, xRadius, yRadius, strokePaint);
            }
        }

        @Override
        public int getOpacity()
        {
            // The rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha)
        {
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf)
        {
            fillPaint.setColorFilter(cf);
        }

        /**
         * Updates the colours and border of the drawable.
         */
        public void updatePaints()
        {
            // Fresh Paint objects are made each time. An alpha or colour filter set earlier
            // through setAlpha or setColorFilter does not carry over.
            fillPaint = new Paint();
            fillPaint.setColor(settings.getBackgroundColour());

            strokePaint = new Paint();
            strokePaint.setColor(settings.getBorderColour());
            strokePaint.setStrokeWidth(settings.getBorderThickness());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
        }

        /**
         * @return the bounds of the canvas inset by half of the border thickness.
         */
        private RectF getInsetBounds(Canvas canvas)
        {
            final Rect rect = canvas.getClipBounds();
            final RectF rectF = new RectF(rect);
            rectF.inset(settings.borderThickness / 2f, settings.borderThickness / 2f);
            return rectF;
        }
    }

    private final BackgroundDrawable backgroundDrawable = new BackgroundDrawable();
    private LegendData data;
    private final Settings settings;
    private final HandlerRegistrations handlerRegistrations = new HandlerRegistrations();
    private TouchEventSource touchEventsSource;
    private HandlerRegistration dataRegistration;

    public Legend(Context context)
    {
        this(context, null);
    }

    public Legend(Context context, AttributeSet attributeSet)
    {
        // The attribute set is not passed to the layout. It is only used for the Settings.
        super(context);

        setOrientation(VERTICAL);
        setMeasureWithLargestChildEnabled(true);
        // The drawable reads settings when drawing. Its paints are filled by applySettings at the
        // end of this constructor.
        setBackgroundDrawable(backgroundDrawable);
        // Stays invisible until a rebuild finds at least one item.
        setVisibility(View.INVISIBLE);

        settings = new Settings(context, attributeSet);
        // Registering here routes every later settings change to onSettingsChanged.
        settings.addChangedHandler(this);

        // Apply the padding and the background paints
        applySettings();
    }

    /******************* Settings Changed Events **********************/
    /**
     * Listen for settings changed and update the style.
     */
    @Override
    public void onSettingsChanged()
    {
        // Update any settings.
        applySettings();

        // Then run the requestLayout() and invalidate() on the UI thread.
        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Paints are updated on the calling thread. Layout and redraw are posted so they
                // run on the UI thread.
                requestLayout();
                invalidate();
            }
        });
    }

    @Override
    public void onUpdate()
    {
        scheduleRebuild();
    }

    public void setData(final LegendData data)
    {
        // data must not be null, since its update handler is added below. The rebuild is posted,
        // so it runs after the registrations have been swapped.
        this.data = data;
        scheduleRebuild();

        if(dataRegistration != null)
        {
            // This drops the handler on the previous data, so only the current data triggers
            // rebuilds.
            dataRegistration.removeHandler();
        }

        dataRegistration = data.addUpdateHandler(this);
    }

    /**
     * Sets the events source.
     * 
     * @param touchEventsSource
     *            the touchEventsSource
     */
    public void setTouchEventsSource(TouchEventSource touchEventsSource)
    {
        this.touchEventsSource = touchEventsSource;
    }

    /**
     * Rebuilds the child items.
     */
    private void rebuildItems()
    {
        // Each rebuild discards every child and creates new ones. No LegendItem survives a
        // rebuild.
        final Context context = getContext();

        // Remove all child items.
        removeAllViews();

        // Remove the handlers registered by a previous run.
        handlerRegistrations.removeHandler();

        // For each item in the data, create a new LegendItem.
        for(final BaseLegendDataItem<?> dataItem : this.data)
        {
            final LegendItem item = new LegendItem(context);
            item.setSettings(settings);
            item.setDataItem(dataItem);

            // If we are handling events register each item.
            if(touchEventsSource != null)
            {
                // The touch source is read at rebuild time. Setting it later only affects items
                // made by the next rebuild.
                handlerRegistrations.add(touchEventsSource.addTouchHandler(item));
            }

            this.addView(item);
        }

        // The legend is visible if it has legend items.
        final int visibility = (this.data.size() != 0) ? View.VISIBLE : View.INVISIBLE;
        this.setVisibility(visibility);
    }

    /**
     * Schedules a rebuild of the legend items on the UI thread. This calls
     * {@link #rebuildItems()} on the UI thread.
     */
    private synchronized void scheduleRebuild()
    {
        // We need to run this later; so use a runnable.
        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                rebuildItems();
            }
        });
    }

    /**
     * Method to synchronize the settings with the legend.
     */
    private void applySettings()
    {
        // Get the border thickness and update the padding.
        int border = (int) Math.ceil(settings.getBorderThickness());
        setPadding(border, border, border, border);

        // Update the paints for the background drawable.
        backgroundDrawable.updatePaints();
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams()
    {
        LinearLayout.LayoutParams params = super.generateDefaultLayoutParams();
        // Children added without layout parameters, such as each LegendItem, get these margins.
        // The values are raw pixels.
        params.setMargins(LEFT_MARGIN, TOP_MARGIN, RIGHT_MARGIN, BOTTOM_MARGIN);
        return params;
    }
}
