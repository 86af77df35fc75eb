package com.rentavan.chart.renderer;

import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.legend.BaseLegendDataItem;
import com.rentavan.chart.series.Series;

/**
 * Base class for renderers of a data series.
 * <p/>
 * Uses {@link RendererProvider} to provide an instance of a preview renderer to the legend.
 * 
 */
public abstract class ProvidedSeriesRenderer<TDataSeries extends DataSeries<?>, TSettings extends Series.Settings<TSettings>> extends SeriesRenderer<TDataSeries, TSettings>
		implements RendererProvider<Renderer> {
	/**
	 * The legend preview renderer that getRenderer created last.
	 */
	private Renderer renderer;

	/**
	 * Creates a new {@link ProvidedSeriesRenderer}
	 * 
	 * @param renderController
	 *            The {@link RenderController} used by the {@link ProvidedSeriesRenderer}
	 * @param dataSeries
	 *            The data series that the renderer displays
	 * @param settings
	 *            The settings associated with the {@link ProvidedSeriesRenderer}
	 */
	protected ProvidedSeriesRenderer(RenderController renderController, TDataSeries dataSeries, TSettings settings) {
		super(renderController, dataSeries, settings);
		// Does nothing when the series has no legend item.
		setLegendRendererProvider(this);
	}

	protected abstract Renderer createRenderer(RenderController renderController);

	@Override
	public void onSettingsChanged() {
		super.onSettingsChanged();
		// The preview is refreshed only if it has been created already.
		if (renderer != null) {
			renderer.refresh();
		}
	}

	@Override
	public Renderer getRenderer(RenderController renderController) {
		// Each call comes from a newly created swatch surface, which needs a renderer with its
		// own GL objects that asks that swatch to render.
		renderer = createRenderer(renderController);
		return renderer;
	}

    protected void setLegendRendererProvider(RendererProvider<Renderer> rendererProvider) {
        BaseLegendDataItem<?> legendItem = dataSeries.getLegendItem();
        if(legendItem != null) {
        	legendItem.setRendererProvider(rendererProvider);
        }
    }

}
