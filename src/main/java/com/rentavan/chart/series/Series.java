/*
 * Base class for chart series views: it holds style settings built at construction and produces
 * one data series and one renderer for them. initialiseSeries creates the data series once through
 * the chart's registry, passing the view id and the settings' axis ids. getRenderer then builds
 * the renderer on its first call by reflection and caches it, so initialiseSeries should run first
 * or the renderer receives a null data series. Subclasses that pass no data-series or renderer
 * class must override createDataSeries and createRenderer.
 */
package com.rentavan.chart.series;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.rentavan.R;
import com.rentavan.chart.Chart;
import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.data.DataSeriesRegistry;
import com.rentavan.chart.exception.RentaVanException;
import com.rentavan.chart.renderer.RenderController;
import com.rentavan.chart.renderer.Renderer2;
import com.rentavan.chart.renderer.RendererProvider;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.settings.ResourceIndexCycler;
import com.rentavan.logging.Logger;

import java.lang.reflect.Constructor;
import java.util.Locale;

/**
 * A visual representation of a set of data.
 * 
 * A series takes data and displays it. However the data itself is kept separate, in a {@link DataSeries} object.
 */
public abstract class Series<TDataSeries extends DataSeries<?>, TRenderer extends Renderer2, TSettings extends Series.Settings<TSettings>>
        extends View
        implements Chart.Virtual, RendererProvider<TRenderer> {

    /**
     * Contains all the styles that all series define.
     */
    public static abstract class Settings<TParentSettings extends BaseSettings> extends BaseSettings {

        private static final String ARRAY_RESOURCE_TYPE = "array";
        private static final String MISSING_RESOURCE_TYPE = "missing";

        /**
         * Resolves the given theme attribute. When it points at an array resource, one style id is
         * picked from that array; otherwise the attribute id itself is returned, and callers use
         * it as the default style attribute.
         */
        protected static int getStyleResourceId(Context context, AttributeSet attrs, int indexedStyleAttributeId) {
            int styleResourceId = indexedStyleAttributeId;
            Resources r = context.getResources();
            Resources.Theme theme = context.getTheme();

            TypedValue outValue = new TypedValue();
            theme.resolveAttribute(indexedStyleAttributeId, outValue, true);

            String resourceType;

            try {
                // If the resolved id names no resource, the lookup throws and the non-array marker
                // is used, so the attribute id is returned.
                resourceType = r.getResourceTypeName(outValue.resourceId);
            } catch (Resources.NotFoundException e) {
                resourceType = MISSING_RESOURCE_TYPE;
            }
            resourceType.toLowerCase(Locale.US);

            if (ARRAY_RESOURCE_TYPE.equals(resourceType)) {
                TypedArray typedArray = r.obtainTypedArray(outValue.resourceId);

                // The XML index is 1-based; 0, the default when the attribute is absent, means the
                // index is chosen automatically.
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.sc_Style_Index);
                int index = ta.getInteger(0, 0);

                if (index == 0) {
                    index = ResourceIndexCycler.nextIndex(indexedStyleAttributeId, typedArray.length());
                } else {
                    // XML is 1-based, whereas code is 0-based
                    index = (index < 1) ? 1 : index;
                    // Explicit indices are clamped into 1..length, e.g. with a 3-entry array, 5
                    // becomes 3 and -2 becomes 1, which select array entries 2 and 0.
                    index = (index > typedArray.length()) ? typedArray.length() : index;
                }

                // Result is 0-based for code convenience
                styleResourceId = typedArray.getResourceId(index - 1, 0);

                ta.recycle();
                typedArray.recycle();
            }

            return styleResourceId;
        }

        /**
         * One resource id per axis attribute, with View.NO_ID where that attribute is unset; null
         * when no axis attributes were given.
         */
        private final int[] axisIds;

        protected Settings(Context context, AttributeSet set, int defaultStyleAttr, int defaultStyle, int[] axisAttributeIds) {
            super(context, set);

            int[] axisIds = null;

            if (axisAttributeIds != null && axisAttributeIds.length > 0) {
                TypedArray ta = context.obtainStyledAttributes(set, axisAttributeIds);

                axisIds = new int[axisAttributeIds.length];
                for (int i = 0; i < axisAttributeIds.length; ++i) {
                    axisIds[i] = ta.getResourceId(i, View.NO_ID);
                }

                ta.recycle();
            }

            this.axisIds = axisIds;
        }

        /**
         * Axis ids that will be used to auto assign on creating the Data Series. Can be <code>null</code>.
         */
        public int[] getAxisIds() {
            return axisIds;
        }

        /**
         * Supplies the data-series settings that initialiseSeries hands to createDataSeries.
         */
        public abstract DataSeries.Settings<TParentSettings> getDataSeries();
    }

    /**
     * Null when the settings-only constructor is used; createDataSeries and createRenderer then
     * throw unless overridden.
     */
    private final Class<TDataSeries> dataSeriesType;
    private final Class<TRenderer> rendererType;

    private final TSettings settings;

    /**
     * Set once by initialiseSeries; the renderer below is created on the first getRenderer call
     * and then reused.
     */
    private TDataSeries dataSeries;
    private TRenderer renderer;

    /**
     * Leaves settings and both classes null, so initialiseSeries passes null axis ids and
     * data-series settings, and createDataSeries throws unless a subclass overrides it.
     */
    @SuppressWarnings("unused")
    public Series(Context context, AttributeSet attrs) {
        this(context, attrs, (TSettings)null);
    }

    /**
     * Keeps track of some settings necessary to auto construct the {@link DataSeries} and the appropriate
     * {@link Renderer2}
     */
    public Series(Context context, AttributeSet attrs, Class<TDataSeries> dataSeriesType, Class<TRenderer> rendererType, TSettings settings) {
        super(context, attrs);

        this.dataSeriesType = dataSeriesType;
        this.rendererType = rendererType;
        this.settings = settings;
    }

    /**
     * Utility constructor for subclasses that override the construction of the relevant DataSeries and Renderer pair
     */
    @SuppressWarnings("unused")
    public Series(Context context, AttributeSet attrs, TSettings settings) {
        this(context, attrs, null, null, settings);
    }

    /**
     * Returns the {@link DataSeries} associated with the series.
     */
    public TDataSeries getDataSeries() {
        return dataSeries;
    }

    @Override
    public TRenderer getRenderer(RenderController runner) {
        // Only the first call's runner is used; later calls return the cached renderer whatever
        // runner is passed.
        if (renderer == null) {
            renderer = createRenderer(runner, dataSeries, settings);
        }

        return renderer;
    }

    /**
     * Returns the style settings associated with the series.
     */
    public TSettings getSettings() {
        return settings;
    }

    public void initialiseSeries(DataSeriesRegistry chartData) {
        // A second call throws, since the data series is created only once.
        if (dataSeries != null) {
            throw new RentaVanException("Recreating Data Series isn't supported");
        }

        // Only logs; the data series is still created with View.NO_ID as its view id.
        if (getId() == View.NO_ID) {
            Logger.debug(getClass(), "Not specifying a view Id will make retrieval of the Data Series hard");
        }

        int[] axisIds = null;
        DataSeries.Settings<TSettings> dataSeriesSettings = null;

        if (settings != null) {
            axisIds = settings.getAxisIds();
            dataSeriesSettings = settings.getDataSeries();
        }

        dataSeries = createDataSeries(dataSeriesSettings, chartData, getId(), axisIds);
    }

    protected TDataSeries createDataSeries(DataSeries.Settings<TSettings> settings, DataSeriesRegistry chartData, int viewId, int[] assignedAxisIds) {
        if (dataSeriesType == null) {
            throw new RentaVanException("Either specify a seriesType in the constructor or override this method");
        }

        // Auto-construction utility
        return (TDataSeries) chartData.createSeries(settings, dataSeriesType, viewId, assignedAxisIds);
    }

    protected TRenderer createRenderer(RenderController runner, TDataSeries dataSeries, TSettings settings) {
        if (rendererType == null) {
            throw new RentaVanException("Either specify a rendererType in the constructor or override this method");
        }

        // getConstructor matches these exact types, so the renderer needs a public constructor
        // taking RenderController, the declared data-series class and the settings' runtime class,
        // e.g. for Column: RenderController, CategoryValueDataSeries, Column.Settings.
        @SuppressWarnings("rawtypes")
        Class[] constructorParameters = new Class[] { RenderController.class, dataSeriesType, settings.getClass() };

        // Auto-construction using the parameter types known at construction.
        // If no matching public constructor exists, and the subclass doesn't override construction, this will
        // throw an Exception.
        try {
            Constructor<TRenderer> c = rendererType.getConstructor(constructorParameters);

            return c.newInstance(runner, dataSeries, settings);
        } catch (Exception ex) {
            throw new RentaVanException(String.format("Can't auto contruct a %s %s", rendererType.getName(), Renderer2.class.getName()), ex);
        }
    }

}
