package com.rentavan.chart.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.data.collection.ObservableDataList;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.legend.BaseLegendDataItem;
import com.rentavan.chart.legend.LegendData;
import com.rentavan.chart.legend.SelectableShowableInLegend;
import com.rentavan.chart.legend.ShowableInLegend;
import com.rentavan.chart.range.MutableRange;
import com.rentavan.chart.selection.ChildSelectable;
import com.rentavan.chart.selection.Selectable;
import com.rentavan.chart.selection.SelectionChangedEvent;
import com.rentavan.chart.settings.BaseChildSettings;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.util.XmlEnum;
import com.rentavan.logging.Logger;

import java.util.Collection;

/**
 * Data Series are the abstract base classes for every type of data that can be added to the
 * chart. A Data Series holds one range per data item property that it reflects.
 * <p/>
 * You will not need to create Data Series directly, only the various flavours that provide
 * specific classes of data.
 */
public abstract class DataSeries<T extends DataSeriesItem>
        extends ObservableDataList<T> implements SettingsChangedEvent.Handler, SelectableShowableInLegend {

    /**
     * Pairs a range with the item property that feeds it. On add, property.include widens that
     * range with the item's value.
     */
    protected static class RangeProperty {

        private final DataSeriesItem.Property property;
        private final MutableRange range;

        public RangeProperty(final MutableRange range, final DataSeriesItem.Property property) {
            this.range = range;
            this.property = property;
        }
    }

    /**
     * Data Series Settings allow you to configure the display of the Data Series.
     */
    public static class Settings<TParentSettings extends BaseSettings> extends BaseChildSettings<TParentSettings> {
        private boolean shownInLegend;
        private SelectionMode selectionMode;
        private String title;
        
        /**
         * resourceId is passed as the default style attribute and defaultStyle as the default
         * style resource. Attributes are then read by their index in sc_Chart_Series, so
         * reordering that styleable breaks the reads below.
         */
        public Settings(final TParentSettings parent, final Context context, final AttributeSet attrs, final int resourceId, final int defaultStyle) {
            super(parent, context, attrs);
            
            // attributes are read by their index within sc_Chart_Series
            final TypedArray typedSeriesAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.sc_Chart_Series, resourceId, defaultStyle);
            shownInLegend = typedSeriesAttrs.getBoolean(1, false);
            
            // -1 equals none of the SelectionMode xml values (0 to 3), so a missing attribute
            // falls through to the NONE argument.
            int selectionModeId = typedSeriesAttrs.getInteger(0, -1);
            selectionMode = XmlEnum.Util.valueOf(SelectionMode.class, selectionModeId, SelectionMode.NONE);
            
            // May be null. A null title keeps the series out of the legend even when shownInLegend
            // is true.
            title = typedSeriesAttrs.getString(2);
            
            // The values are already copied into fields, so the pooled TypedArray must be returned
            // here and not touched again.
            typedSeriesAttrs.recycle();
        }

        /**
         * Returns the selection mode that specifies whether the Data Series or its Data Series
         * items can be selected.
         */
        public SelectionMode getSelectionMode(){
            return selectionMode;
        }
        
        /**
         * Return the title of the Data Series.
         */
        public String getTitle() {
            return title;
        }
        
        /**
         * Returns whether the Data Series should be shown in the Legend.
         */
        public boolean isShownInLegend() {
            return shownInLegend;
        }
        
        /**
         * Sets whether you can select this Data Series or its Data Series items.
         * @param selectionMode - The selection mode of the Data Series.
         * @return this
         */
        public Settings<TParentSettings> setSelectionMode(SelectionMode selectionMode) {
            // setChanged lets registered change handlers react. The owning DataSeries is one of
            // them.
            this.selectionMode = selectionMode;
            this.setChanged();
            return this;
        }
        
        /**
         * Sets whether the Data Series should be shown in the Legend.
         * @param shownInLegend Whether the Data Series should be shown in the Legend.
         * @return this
         */
        public Settings<TParentSettings> setShownInLegend(boolean shownInLegend) {
            this.shownInLegend = shownInLegend;
            this.setChanged();
            return this;
        }
        
        /**
         * Sets the title of the Data Series.
         */
        public Settings<TParentSettings> setTitle(String title) {
            this.title = title;
            this.setChanged();
            return this;
        }
    }

    /**
     * Data Series selection mode. This setting specifies whether and how a Data Series or its
     * items can be selected by the user.
     */
    public static enum SelectionMode implements XmlEnum {
        /**
         * Multiple Data Series items can be selected.
         */
        MULTI_POINT(2),
        /**
         * Neither the Data Series nor Data Series items can be selected.
         */
        NONE(0),
        /**
         * Only one Data Series item can be selected at a time.
         */
        POINT(1),
        /**
         * The Data Series, but not its Data Series items, can be selected.
         */
        SERIES(3);
        
        /**
         * The integer used for XML attributes. Declaration order does not match these values, so
         * ordinal() cannot stand in for it.
         */
        private final int xmlValue;
        
        SelectionMode(int i) {
            this.xmlValue = i;
        }
        
        @Override
        public int getXmlValue() {
            return xmlValue;
        }
    }
    
    private final Settings<?> settings;
    private final RangeProperty[] rangeProperties;
    private final LegendData legendData;
    // Selectable
    private Selectable selectedItem;
    private boolean selected = false;
    
    /**
     * Set as the selected handler on every ChildSelectable item. POINT keeps a single selection,
     * MULTI_POINT forwards every change, SERIES toggles a newly selected item back off, and NONE
     * ignores the change.
     */
    private final SelectionChangedEvent.Handler selectionChangedHandler = new SelectionChangedEvent.Handler() {

        @Override
        public void onSelectionChanged(final Selectable item) {
            if (item != null && item instanceof Selectable) {
                switch (settings.getSelectionMode()) {
                    case POINT:
                        updateSelection(item);
                        break;
                    case MULTI_POINT:
                        fireItemSelection(item);
                        break;
                    case SERIES:
                        deselectItem(item);
                        break;
                    case NONE:
                    default:
                }
            }
        }
    };

    /**
     * Constructor so that each Series can provide its own range reflections.
     */
    protected DataSeries(final Settings<?> settings, final LegendData legendData, final RangeProperty... rangeProperties) {
        // Legend registration runs before rangeProperties is assigned. addSeriesToLegend is
        // overridable and runs before any subclass fields exist, so overrides must not rely on
        // them.
        this.settings = settings;
        settings.addChangedHandler(this);
        this.legendData = legendData;
        if(legendData != null) {
            // add the selection handler to allow selecting of legend items
            this.addSelectionChangedHandler(legendData);
            addSeriesToLegend();
        }
        this.rangeProperties = rangeProperties;
    }

    /**
     * The item is hooked up and every range is widened and notified before the item is in the
     * list. Range listeners therefore see the new bounds while the list is still one item short.
     */
    @Override
    public void add(final T item) {
        prepareItem(item);
        
        for(int i = 0; i < rangeProperties.length; i++) {
            final MutableRange range = rangeProperties[i].range;

            rangeProperties[i].property.include(range, item);

            range.notifyHasChanged();
        }
        super.add(item);
    }

    /**
     * Each range is notified once after all items are included, not once per item. An empty
     * collection still triggers one notification per range.
     */
    @Override
    public void addAll(final Collection<? extends T> items) {
        final MutableRange[] ranges = new MutableRange[rangeProperties.length];
        for(int i = 0; i < rangeProperties.length; i++) {
            ranges[i] = rangeProperties[i].range;
        }

        for (final T item : items) {
            prepareItem(item);

            for(int i = 0; i < rangeProperties.length; i++) {
                rangeProperties[i].property.include(ranges[i], item);
            }
        }
        
        for(int i = 0; i < rangeProperties.length; i++) {
            ranges[i].notifyHasChanged();
        }
        
        super.addAll(items);
    }

    /**
     * Uses the same event type as addSelectionChangedHandler, so a handler gets both item and
     * series events. Tell them apart by the event's item, which is this series for series events.
     * A mode mismatch is only logged and the handler is still added.
     */
    public HandlerRegistration addItemSelectionChangedHandler(final SelectionChangedEvent.Handler handler) {
        SelectionMode selectionMode = settings.getSelectionMode();
        if (selectionMode != SelectionMode.POINT && selectionMode != SelectionMode.MULTI_POINT) {
            Logger.debug(getClass(), "Trying to listen to item selection when selection mode isn't POINT or MULTI_POINT");
        }
        return ensureHandlerManager().addHandler(SelectionChangedEvent.TYPE, handler);
    }

    public HandlerRegistration addSelectionChangedHandler(final SelectionChangedEvent.Handler handler) {
        if (settings.getSelectionMode() != SelectionMode.SERIES) {
            Logger.debug(getClass(), "Trying to listen to selection when selection mode isn't SERIES");
        }
        return ensureHandlerManager().addHandler(SelectionChangedEvent.TYPE, handler);
    }

    /**
     * Items are released while they can still be iterated. Ranges are reset only after the list is
     * empty.
     */
    @Override
    public void clear() {
        for (final T item : this) {
            releaseItem(item);
        }
        
        super.clear();
        
        resetRanges();
    }
    
    /**
     * Returns the legend item that corresponds to the Data Series.
     */
    public BaseLegendDataItem<?> getLegendItem() {
        BaseLegendDataItem<?> legendItem = null;
        if (isShownInLegend()) {
            legendItem = getLegendItem(this);
        }
        return legendItem;
    }

    /**
     * Returns the legend item that corresponds to the given data item.
     */
    public BaseLegendDataItem<?> getLegendItem(final ShowableInLegend item){
        // The instanceof check is also false for a null item, so null gives a null result.
        BaseLegendDataItem<?> legendItem = null;
        if(legendData != null && item instanceof ShowableInLegend){
            legendItem = legendData.get(item);
        }
        return legendItem;
    }

    @Override
    public String getLegendLabel() {
        return settings.getTitle();
    }
    
    @Override
    public boolean isSelected() {
        return selected;
    }
    
    /**
     * True only when the setting is on and a title exists.
     */
    @Override
    public boolean isShownInLegend() {
        return settings.isShownInLegend() && getLegendLabel() != null;
    }
    
    /**
     * The selected item is forgotten without being toggled off. The series is always removed from
     * the legend and re-added only if it is still shown, so title and visibility changes take
     * effect.
     */
    @Override
    public void onSettingsChanged() {
        // reset the selected item
        selectedItem = null;
        // remove from legend
        removeSeriesFromLegend();
        // add to legend
        addSeriesToLegend();
    }

    /**
     * Ranges are not narrowed on removal. They keep covering removed values until clear resets
     * them.
     */
    @Override
    public synchronized T remove(final int index) {
        releaseItem(get(index));
        return super.remove(index);
    }

    @Override
    public synchronized boolean remove(final T item) {
        releaseItem(item);
        return super.remove(item);
    }
    
    /**
     * Has no effect unless the selection mode is SERIES.
     */
    @Override
    public void toggleSelected() {
        if (settings.getSelectionMode() == SelectionMode.SERIES) {
            selected = !selected;
            fireSelectionChangedHandler();
        }
    }

    /*
     * Prepare the data series item. This adds the necessary handlers and hooks. Don't
     * forget to update your ranges.
     */
    private void prepareItem(final T item) {
        // register the item to listen to selection changes
        registerForSelection(item);
        // if the series item should be shown in the legend
        includeInLegend(item);
    }

    /**
     * Fires the item selection event when several items may be selected.
     */
    private void fireItemSelection(final Selectable item) {
        fireItemSelectionChangedHandler(item);
    }

    /**
     * Updates the selection state when only one item may be selected at a time.
     * 
     * @param item - The selectable item that is being handled.
     */
    private void updateSelection(final Selectable item) {
        // Any nested selection call made while the old item is toggled still sees it as
        // selectedItem. The assignment below happens afterwards and so takes effect last.
        if (item.isSelected()) {
            // if this item is about to become selected and there
            // is an existing selectedItem then deselect it
            if( (selectedItem != null) && (selectedItem != item) ) {
                selectedItem.toggleSelected();
            }

            // assign the new selected item
            selectedItem = item;
        } else if (selectedItem == item) {
            // assign null as this item wasn't selected
            selectedItem = null;
        }
        
        // fire the data point selection event for the event item
        fireItemSelectionChangedHandler(item);
    }
    
    /*
     * Release the data series item. This removes the hooks and handlers, preparing the
     * item to be garbage collected.
     */
    private void releaseItem(final T item) {
        // Legend removal checks isShownInLegend now. An item whose flag changed since it was added
        // is not removed from the legend.
        removeFromLegend(item);
        
        unregisterForSelection(item);
    }

    /*
     * Deselects the item if it is selected
     */
    private void deselectItem(Selectable item) {
        if (item.isSelected()) {
            item.toggleSelected();
        }
    }

    /**
     * Protected interface - add data to series without having to consistently update the ranges.
     */
    protected void addAllWithoutIncludeInRanges(final Collection<? extends T> items) {
        // Ranges are neither widened nor notified here, so the caller must do both.
        for (final T item : items) {
            prepareItem(item);
        }
        super.addAll(items);
    }
    
    /*
     * Protected function to add this Data Series to the legend
     */
    protected void addSeriesToLegend() {
        // Runs from the base constructor and again on every settings change.
        if (legendData != null && isShownInLegend()) {
            legendData.addItem(this);
        }
    }

    /**
     * Protected interface - fire the data series item selection handler event. This should only be called by Data Series.
     */
    protected void fireItemSelectionChangedHandler(final Selectable selectedItem) {
        // fire the data point selection event for this series item
        ensureHandlerManager().fireHandlers(new SelectionChangedEvent(selectedItem));
    }

    /**
     * Protected - fire the series selection handler event. This should only be called by Data Series.
     */
    protected void fireSelectionChangedHandler() {
        // Passes this series, not an item, as the selection source.
        ensureHandlerManager().fireHandlers(new SelectionChangedEvent(this));
    }
    
    /**
     * Protected function to consider whether to add the Data Series item to the legend
     */
    protected void includeInLegend(final T item) {
        // Items are added to the legend only if they are ShowableInLegend and currently report
        // themselves as shown.
        if(legendData != null && (item instanceof ShowableInLegend) && ((ShowableInLegend)item).isShownInLegend()) {
            legendData.addItem( (ShowableInLegend)item);
        }
    }

    /**
     * Protected function to register a data series item for selection
     * 
     * @param item
     *            - The Data Series item that needs to be registered for selection callback notifications.
     */
    protected <TSelectable extends Selectable> void registerForSelection(final T item) {
        // if this Data Series item can be selected
        if (item instanceof ChildSelectable) {
            // Routes the item's selection changes into selectionChangedHandler, which applies the
            // series' selection mode.
            final ChildSelectable childSelectableItem = (ChildSelectable) item;
            childSelectableItem.setSelectedHandler(selectionChangedHandler);
        }
    }
    
    /*
     * Protected function to remove the Data Series item from legend
     */
    protected void removeFromLegend(final T item) {
        if(legendData != null && (item instanceof ShowableInLegend) && ((ShowableInLegend)item).isShownInLegend()) {
            legendData.removeItem( (ShowableInLegend)item);
        }
    }
    
    /*
     * Protected function to remove this Data Series from the legend
     */
    protected void removeSeriesFromLegend() {
        // Removal is unconditional whenever legendData exists, even if the series was never added.
        if (legendData != null) {
            legendData.removeItem(this);
        }
    }
    
    /**
     * Protected function to reset all the ranges for this series
     */
    protected void resetRanges() {
        // Each range is notified after its reset.
        for(int i = 0; i < rangeProperties.length; i++) {
            rangeProperties[i].range.reset()
                                   .notifyHasChanged();
        }
    }
    
    /**
     * Protected function to unregister a data series item from selection
     * 
     * @param item
     *            - The Data Series item that needs to be unregistered for selection callback notifications.
     */
    protected <TSelectable extends Selectable> void unregisterForSelection(final T item) {
        if (item instanceof ChildSelectable) {
            final ChildSelectable childSelectableItem = (ChildSelectable) item;
            // A null handler detaches the item so its selection changes no longer reach this
            // series.
            childSelectableItem.setSelectedHandler(null);
        }
    }
}
