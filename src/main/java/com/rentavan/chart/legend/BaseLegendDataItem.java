package com.rentavan.chart.legend;

import com.rentavan.chart.renderer.Renderer;
import com.rentavan.chart.renderer.RendererProvider;
import com.rentavan.chart.events.HandlerManager;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.UpdateEvent;

/**
 * Abstract base class for the data items held in a {@link LegendData}.
 * 
 * Each data item wraps a single {@link ShowableInLegend} and holds the label shown in the legend
 * and the renderer provider used to draw its swatch.
 */
public abstract class BaseLegendDataItem<T extends ShowableInLegend>
{
    protected final T item;
    protected final String label;
    protected RendererProvider<Renderer> rendererProvider;
    private HandlerManager handlerManager;

    public BaseLegendDataItem(final T item)
    {
        this.item = item;
        // The label is read once, at construction. A later change to the item's legend label does
        // not reach the legend unless a new data item is made.
        this.label = item.getLegendLabel();
    }

    /**
     * Instructs this LegendDataItem to pass a requested UpdateHandler instance
     * to the eventManager so that it get notified when the event is fired.
     * 
     * @param handler
     *            The {@link UpdateEvent.Handler} to be notified
     *            when this data item is updated.
     */
    public HandlerRegistration addUpdateHandler(final UpdateEvent.Handler handler)
    {
        return ensureHandlerManager().addHandler(UpdateEvent.TYPE, handler);
    }

    public T getItem()
    {
        return item;
    }

    /**
     * Gets the label that is shown in the legend.
     */
    public String getLegendLabel()
    {
        return label;
    }

    /**
     * @return the renderer provider associated with this data item.
     */
    public RendererProvider<Renderer> getRendererProvider()
    {
        return rendererProvider;
    }

    /**
     * Sets the RendererProvider of this data item.
     * 
     * @param rendererProvider
     *            the {@link RendererProvider} associated with this item.
     * @see RendererProvider
     * @see Renderer
     */
    public void setRendererProvider(RendererProvider<Renderer> rendererProvider)
    {
        // This compares references. Passing the same provider again fires no event. Switching to
        // null from a provider does fire one.
        boolean updated = rendererProvider != this.rendererProvider;

        this.rendererProvider = rendererProvider;

        if(updated)
        {
            fireUpdateEvent();
        }
    }

    /**
     * The manager is created on first use, which can be the first fire, not just the first
     * registration.
     */
    protected HandlerManager ensureHandlerManager()
    {
        if(handlerManager == null)
        {
            handlerManager = new HandlerManager();
        }
        return handlerManager;
    }

    /**
     * Each fire builds a new UpdateEvent and sends it to every handler added with
     * addUpdateHandler.
     */
    protected void fireUpdateEvent()
    {
        UpdateEvent event = new UpdateEvent();
        ensureHandlerManager().fireHandlers(event);
    }
}
