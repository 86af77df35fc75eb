/*
 * Lays out one legend row as an optional swatch followed by a text label. setDataItem stores the
 * data item, subscribes to its update events in place of any earlier subscription, and posts
 * updateDataItem to the UI thread; each later update event posts it again. updateDataItem adds the
 * swatch only once the item has a renderer provider, and adds the label the first time it runs. A
 * touch end toggles selection only for selectable items, and the touch bounds are refilled
 * whenever the view's size changes.
 */
package com.rentavan.chart.legend;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.HasTouchEventBounds;
import com.rentavan.chart.events.TouchHandlers;
import com.rentavan.chart.events.UpdateEvent;

/**
 * Class which displays the legend item
 */
public class LegendItem extends LinearLayout implements HasTouchEventBounds, UpdateEvent.Handler,
        TouchHandlers.TouchEndHandler
{
    /**
     * Swatch size and its gap to the label, in pixels, as passed straight to
     * LinearLayout.LayoutParams.
     */
    private static final int SWATCH_HEIGHT = 20;
    private static final int SWATCH_MARGIN = 5;
    private static final int SWATCH_WIDTH = 25;

    private BaseLegendDataItem<?> dataItem;
    private HandlerRegistration dataItemRegistration;
    private final LegendItemLabel label;
    private final LegendItemSwatch swatch;
    private final RectF touchBounds = new RectF();

    public LegendItem(Context context)
    {
        super(context);

        // Sets the orientation to Horizontal and gravity centred vertically.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        label = new LegendItemLabel(context);
        swatch = new LegendItemSwatch(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RectF getTouchEventBounds()
    {
        return touchBounds;
    }

    @Override
    public void onTouchEnd(final Vector2 coords)
    {
        // Touches that arrive before setDataItem has been called are ignored.
        if(null == dataItem)
        {
            return;
        }
        // A plain LegendDataItem has no selection, so a touch on it does nothing.
        if(dataItem instanceof SelectableLegendDataItem)
        {
        	((SelectableLegendDataItem)dataItem).toggleSelected();
        }
    }

    @Override
    public void onUpdate()
    {
        postUpdateDataItem();
    }

    public void setDataItem(BaseLegendDataItem<?> dataItem)
    {
        this.dataItem = dataItem;
        postUpdateDataItem();

        // Add the update handler, in place of the one on a previous data item.
        if(dataItemRegistration != null)
        {
            dataItemRegistration.removeHandler();
        }
        dataItemRegistration = dataItem.addUpdateHandler(this);
    }

    public void setSettings(final Legend.Settings settings)
    {
        label.setSettings(settings);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Update the touch bounds
        HasTouchEventBounds.TouchBoundsHelper.fillTouchBounds(this, touchBounds);
    }

    protected void postUpdateDataItem()
    {
        // updateDataItem reads dataItem when the runnable runs, so two quick setDataItem calls
        // both apply the latest item.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                updateDataItem();
            }
        });
    }

    protected void updateDataItem()
    {
        if(dataItem.getRendererProvider() != null)
        {
            swatch.setRendererProvider(dataItem.getRendererProvider());

            // Add the swatch as the first view.
            if(swatch.getParent() == null)
            {
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        SWATCH_WIDTH, SWATCH_HEIGHT);
                params.rightMargin = SWATCH_MARGIN;
                // Index 0 keeps the swatch before the label even when an earlier update, made
                // while the provider was still null, already added the label.
                addView(swatch, 0, params);
            }
        }

        // Update the label and add it as the last view if it has no parent yet.
        label.setLabel(dataItem.getLegendLabel());
        if(label.getParent() == null)
        {
            addView(label);
        }
    }
}
