/*
 * Builds chart data series by reflection and keeps them for lookup by type or id. createSeries
 * gathers the range providers named by the given axis ids, and instantiateSeries calls the series'
 * sole public constructor with the settings, the registry's one shared LegendData, and one Range
 * per remaining parameter. Each range is matched through a RangeParameter built from the
 * parameter's type and its PropertyBinding annotation. Range providers must be registered through
 * addRangeProvider before createSeries can bind their ranges.
 */
package com.rentavan.chart.data;

import android.util.SparseArray;

import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.exception.SeriesCreationException;
import com.rentavan.chart.legend.LegendData;
import com.rentavan.chart.range.Range;
import com.rentavan.chart.range.RangeProvider;
import com.rentavan.logging.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the hosted {@link com.rentavan.chart.data.DataSeries}. Manages the creation of the hosted {@link com.rentavan.chart.data.DataSeries} and the binding of the
 * underlying {@link com.rentavan.chart.range.Range}.
 */
public class DataSeriesRegistry {

    /**
     * One range argument of a series constructor: the Range subtype it needs and the item property
     * named by its PropertyBinding annotation.
     */
    private class RangeParameter {
        public final Class<? extends Range> type;
        public final DataSeriesItem.Property property;

        public RangeParameter(final Class<? extends Range> type, final DataSeriesItem.Property property) {
            this.type = type;
            this.property = property;
        }

        /**
         * Last fallback when no provider supplies a match; any failure, such as no public no-arg
         * constructor, yields null rather than an exception.
         */
        public Range createDefaultRange() {
            try {
                Constructor<? extends Range> c = type.getConstructor();

                return c.newInstance();
            } catch (final Exception e) {
                // Error thrown if we couldn't create an instance.
                Logger.debug(type, "Could not create an instance as there is no default constructor defined");
                return null;
            }
        }

        /**
         * Returns the first provider's range whose property equals this parameter's and whose
         * class is the declared type or a subclass; null if none match.
         */
        public Range findRange(final List<RangeProvider> rangeProviders) {
            final int size = rangeProviders.size();
            for (int i = 0; i < size; i++) {
                final RangeProvider rangeProvider = rangeProviders.get(i);
                if (rangeProvider.getRangeProperty() == property) {
                    final Range range = rangeProvider.getRange();
                    if (type.isAssignableFrom(range.getClass())) {
                        return range;
                    }
                }
            }
            return null;
        }
    }

    // Contains all the DataSeries
    private final SparseArray<DataSeries<?>> dataSeriesById = new SparseArray<DataSeries<?>>(4);
    private final List<DataSeries<?>> dataSeries = new ArrayList<DataSeries<?>>(4);
    /**
     * Passed to every series this registry creates, so all of them share one legend.
     */
    private final LegendData legendData = new LegendData();
    
    // contains a reference to all range providers to later lookup and bind to
    // series created
    private final List<RangeProvider> rangeProviders = new ArrayList<RangeProvider>(3);

    /**
     * Registers a range provider with the series registry. It makes it possible to later bind
     * range providers to created series.
     */
    public void addRangeProvider(final RangeProvider rangeProvider) {
        // Registration order matters, because the lookups here return the first matching provider.
        rangeProviders.add(rangeProvider);
    }

    /**
     * Creates, stores and returns a series; dataSeriesId of -1 stores it only in the list. Axis
     * ids that match no registered provider are skipped.
     */
    public DataSeries<?> createSeries(final DataSeries.Settings<?> settings, Class<?> type, int dataSeriesId, int... axisIds) {
        final Constructor<?>[] constructors = type.getConstructors();
        // Only the first public constructor is used, so a class with several gets only a debug
        // log.
        if (constructors.length != 1) {
            Logger.debug(type, "A Data Series may only have one constructor");
        }
        
        if(settings == null) {
            throw new SeriesCreationException("Null Settings for Data Series are not allowed");
        }

        // These providers are searched before all others, in axisIds order; for example, axis ids
        // {3, 1} try provider 3's range before provider 1's.
        List<RangeProvider> relevantRangeProviders = new ArrayList<RangeProvider>();
        if (axisIds != null ) {
            for(int i = 0; i < axisIds.length; i++) {
                RangeProvider range = findRangeProvider(axisIds[i]);
                if(range != null) {
                    relevantRangeProviders.add(range);
                }
            }
        }

        final DataSeries<?> dataSeries = instantiateSeries(settings, legendData, constructors[0], relevantRangeProviders);
        this.dataSeries.add(dataSeries);
        if (dataSeriesId != -1) {
            // Reusing an id replaces the earlier mapping, but both series stay in the list.
            this.dataSeriesById.put(dataSeriesId, dataSeries);
        }
        return dataSeries;
    }

    public List<DataSeries<?>> getAllSeries() {
        // Returns the registry's own list, so changes made by callers change the registry.
        return dataSeries;
    }

    /**
     * Returns the first series, in creation order, whose class is the given type or a subclass of
     * it.
     */
    public DataSeries<?> findSeriesByType(final Class<? extends DataSeries<?>> type) {
        for (final DataSeries<?> series : dataSeries) {
            // Exit early if we find the series.
            if (type.isAssignableFrom(series.getClass()))
                return series;
        }
        
        return null;
    }

    public DataSeries<?> findSeriesById(final int id) {
        return dataSeriesById.get(id);
    }
    
    public LegendData getLegendData() {
        return legendData;
    }

    public <T extends DataSeries<?>> T getSeriesByType(final Class<T> type) {
        final DataSeries<?> series = findSeriesByType(type);
        return (T) series;
    }

    /**
     * The cast is unchecked, so a series of another type fails only where the caller uses the
     * result.
     */
    public <T extends DataSeries<?>> T getSeriesById(final int id) {
        final DataSeries<?> series = findSeriesById(id);
        return (T) series;
    }

    /**
     * Arguments are settings, legend, then one range per later constructor parameter. Each comes
     * from the relevant providers, then from all providers, then from a default instance. Any
     * failure, including reflection errors, is rethrown as SeriesCreationException.
     */
    private DataSeries<?> instantiateSeries(DataSeries.Settings<?> settings, LegendData legendData, final Constructor<?> constructor, final List<RangeProvider> relevantRangeProviders)
            throws SeriesCreationException {
        
        final ArrayList<Object> paramValues = new ArrayList<Object>();

        paramValues.add(settings);
        paramValues.add(legendData);

        try {
            final RangeParameter[] ranges = createRangeParameters(constructor);
            for (int i = 0; i < ranges.length; i++) {
                final RangeParameter param = ranges[i];
                Range range = null;
                
                // We prioritize the ranges of the relevant {@link RangeProvider}s.
                range = param.findRange(relevantRangeProviders);
                if (range == null) {
                    // Now we search all {@link RangeProvider}s.
                    range = param.findRange(rangeProviders);
                }
                if (range == null) {
                    // Now we attempt with a default value;
                    range = param.createDefaultRange();
                }

                if (range == null) {
                    throw new SeriesCreationException("Unable to find an appropriate range for Data Series constructor");
                }

                paramValues.add(range);
            }

            // The order of paramValues must match the constructor's parameter order.
            return (DataSeries<?>) constructor.newInstance(paramValues.toArray());
        }

        catch (final Exception e) {
            throw new SeriesCreationException("An error occurred while creating a Data Series", e);
        }
    }

    private RangeParameter[] createRangeParameters(final Constructor<?> constructor) {
        final Class<?>[] paramTypes = constructor.getParameterTypes();
        final Annotation[][] paramAnnotations = constructor.getParameterAnnotations();
     
        // Assumes the first two parameters are settings and legend; for XYDataSeries's
        // four-parameter constructor this gives two entries, X then Y.
        final RangeParameter[] ranges = new RangeParameter[paramTypes.length - 2];
        
        for (int i = 2; i < paramTypes.length; i++) {
            // asSubclass throws if the parameter is not a Range type; instantiateSeries catches
            // and wraps that.
            ranges[i - 2] = new RangeParameter(paramTypes[i].asSubclass(Range.class), getItemProperty(paramAnnotations[i]));
        }
        
        return ranges;
    }

    /**
     * Returns the property of the first PropertyBinding annotation, or null when the parameter has
     * none.
     */
    private DataSeriesItem.Property getItemProperty(final Annotation[] annotations) {
        for (int k = 0; k < annotations.length; k++) {
            if (annotations[k] instanceof DataSeriesItem.PropertyBinding) {
                return ((DataSeriesItem.PropertyBinding) annotations[k]).property();
            }
        }
        
        return null;
    }
    
    private RangeProvider findRangeProvider(final int id) {
        final int size = rangeProviders.size();
        for (int i = 0; i < size; i++) {
            final RangeProvider rangeProvider = rangeProviders.get(i);
            if (id == rangeProvider.getId()) {
                return rangeProvider;
            }
        }
        
        return null;
    }
}
