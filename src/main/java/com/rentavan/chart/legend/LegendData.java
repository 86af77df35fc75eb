package com.rentavan.chart.legend;

import com.rentavan.chart.data.collection.ObservableDataList;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.selection.Selectable;
import com.rentavan.chart.selection.SelectionChangedEvent;

import java.util.HashMap;

/**
 * Collection of dynamic data that stores legend dataItems.
 * <p>
 * A legend data item is created for each {@link ShowableInLegend} added with
 * {@link #addItem(ShowableInLegend)}; a {@link Legend} displays one entry for each of them.
 * </p>
 * <p>
 * This class also contains an event handler which can be registered to observe when a selection of a legend data item has changed; see
 * {@link LegendData#addItemSelectionChangedHandler(SelectionChangedEvent.Handler)} for more information.
 * </p>
 */
public class LegendData extends ObservableDataList<BaseLegendDataItem<?>> implements SelectionChangedEvent.Handler
{
    /**
     * Maps each source object to its data item, using the source's equals and hashCode. There is
     * at most one entry per source.
     */
    private final HashMap<ShowableInLegend, BaseLegendDataItem<?>> itemMap = new HashMap<ShowableInLegend, BaseLegendDataItem<?>>();

    /**
     * Add an item to the legend associated with a series or an annotation.
     * 
     * @param series
     *            A series or annotation object.
     */
    public void addItem(final ShowableInLegend series)
    {
        // The data item is built before the duplicate check. For a source already present it is
        // discarded and the original item is kept.
        BaseLegendDataItem<?> legendItem = null;
        if(series instanceof SelectableShowableInLegend)
        {
            legendItem = new SelectableLegendDataItem((SelectableShowableInLegend) series);
        }
        else
        {
            legendItem = new LegendDataItem(series);
        }
        if(!itemMap.containsKey(series))
        {
            // The list and the map are updated together so they always hold the same items.
            add(legendItem);
            itemMap.put(series, legendItem);
        }
    }

    /**
     * Adds a {@link SelectionChangedEvent} handler to the selections. This listener is notified of any changes to
     * item selections, it will be advised of every selection or deselection of a legend item. Register a listener by
     * passing in an instance implementing {@link SelectionChangedEvent.Handler}; the return value from this method can be stored
     * so that the registration can be removed in the future.
     * <p>
     * When this is notified, {@link Selectable#isSelected()} will return the state of the item. If the user has selected an item, its method
     * {@link Selectable#isSelected()} will return <code>true</code>.
     * </p>
     * 
     * @param listener
     *            an instance implementing {@link SelectionChangedEvent.Handler}
     * @return a {@link HandlerRegistration}, used to remove the handler
     */
    public HandlerRegistration addItemSelectionChangedHandler(SelectionChangedEvent.Handler listener)
    {
        return ensureHandlerManager().addHandler(SelectionChangedEvent.TYPE, listener);
    }

    /**
     * Gets an item from the legend with the values associated with the item.
     * 
     * @param item
     *            the associated series/field whose label value will be returned.
     * @return an item associated with the series.
     */
    public BaseLegendDataItem<?> get(final ShowableInLegend item)
    {
        // Returns null for a source that was never added or has been removed.
        return itemMap.get(item);
    }
    
    /**
     * Turns a selection change into a SelectionChangedEvent for handlers added with
     * addItemSelectionChangedHandler.
     */
    @Override
    public void onSelectionChanged(final Selectable item)
    {
        fireItemSelectionChangedHandler(item);
    }

    /**
     * Remove item from the legend item map.
     * 
     * @param series
     *            {@link ShowableInLegend} object.
     */
    public void removeItem(final ShowableInLegend series)
    {
        // Removing a source that is not present does nothing.
        if(itemMap.containsKey(series))
        {
            final BaseLegendDataItem<?> ledgendItem = itemMap.get(series);
            remove(ledgendItem);
            itemMap.remove(series);
        }
    }

    /**
     * Fires the selection changed handler attached to this data.
     * 
     * @param item
     *            The item to be built into the eventArgs and sent to the handler.
     */
    protected void fireItemSelectionChangedHandler(final Selectable item)
    {
        ensureHandlerManager().fireHandlers(new SelectionChangedEvent(item));
    }
}
