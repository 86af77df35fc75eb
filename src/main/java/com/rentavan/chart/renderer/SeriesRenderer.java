package com.rentavan.chart.renderer;

import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.transform.GlRange;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.TouchHandlers;
import com.rentavan.chart.events.UpdateEvent;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.range.RangeMetrics;
import com.rentavan.chart.range.RangeMetricsChangedEvent;
import com.rentavan.chart.selection.Selectable;
import com.rentavan.chart.series.Series;

/**
 * Base class for renderers of a data series.
 * 
 */
public abstract class SeriesRenderer<TDataSeries extends DataSeries<?>, TSettings extends Series.Settings<TSettings>> extends BaseRenderer implements Renderer2,
		SettingsChangedEvent.Handler, UpdateEvent.Handler, TouchHandlers.LongTouchStartHandler, TouchHandlers.TouchStartHandler {

	/** The data series that the renderer displays */
	protected final TDataSeries dataSeries;
	/** The settings applied to the series */
	protected final TSettings settings;
	/** The {@link AnimatorGroup} for the renderer */
	protected AnimatorGroup animators;

	/**
	 * Creates a new {@link SeriesRenderer}
	 * 
	 * @param renderController
	 *            The {@link RenderController} being used by the
	 *            {@link SeriesRenderer}
	 * @param dataSeries
	 *            The data series that the renderer displays
	 * @param settings
	 *            The settings associated with the {@link SeriesRenderer}
	 */
	protected SeriesRenderer(RenderController renderController, TDataSeries dataSeries, TSettings settings) {
		super(renderController);
		this.dataSeries = dataSeries;
		this.settings = settings;
		// From here on, series updates and settings changes call refresh on this renderer.
		dataSeries.addUpdateHandler(this);
        settings.addChangedHandler(this);
	}

	public TDataSeries getDataSeries() {
		return dataSeries;
	}

	@Override
	public void onSettingsChanged() {
		refresh();
	}

    @Override
    public void onTouchStart(Vector2 position) {
    	// Every touch toggles the selection of the item it hits. If the whole series is selected,
    	// the touch deselects it.
    	Vector2 glPosition = toGLPosition(position);
        DataSeriesItem item = getItemAt(glPosition);
        if (item != null && item instanceof Selectable) {
            ((Selectable)item).toggleSelected();
        }
        if (dataSeries.isSelected()) {
        	dataSeries.toggleSelected();
        }
    }

    @Override
    public void onLongTouchStart(Vector2 position) {
    	// A long touch selects the series only when it lands on an item. It never deselects the
    	// series.
    	Vector2 glPosition = toGLPosition(position);
        DataSeriesItem item = getItemAt(glPosition);
        if (item != null && !dataSeries.isSelected()) {
        	dataSeries.toggleSelected();
        }
    }
    
    /**
     * The default hits nothing, so item selection only works in subclasses that override this.
     */
    protected <T extends DataSeriesItem> T getItemAt(Vector2 position) {
    	return null;
    }

	@Override
	public synchronized void onUpdate() {
		refresh();
	}

	/**
	 * Return true if the data series has items.
	 * 
	 * @return True if the data series has items
	 */
	@Override
	protected boolean hasData() {
		// An empty series skips draw. Subclasses that divide by the item count rely on this.
		return dataSeries.size() > 0;
	}

	/**
	 * Set the {@link AnimatorGroup} of the {@link SeriesRenderer}.
	 * 
	 * @param animators
	 *            The {@link AnimatorGroup} of the {@link SeriesRenderer}
	 */
	@Override
	public void setAnimator(AnimatorGroup animators) {
		this.animators = animators;
	}

	/**
	 * Converts pixels to OpenGL and then into the given data ranges. A null range leaves that axis
	 * in OpenGL units.
	 */
	protected Vector2 toRangePosition(Vector2 position, BaseRange xRange, BaseRange yRange) {
		Vector2 glPosition = toGLPosition(position);
        float x = glPosition.x;
        float y = glPosition.y;
        if (xRange != null) {
        	x = xGLRange.convertTo(xRange, x);
        }
        if (yRange != null) {
        	y = yGLRange.convertTo(yRange, y);
        }
        return new Vector2(x, y);
	}
	
	/**
	 * Called when a range metrics has changed
	 * 
	 * @param rangeMetrics
	 *            The new range metrics
	 */
	protected void onXRangeMetricsChanged(RangeMetrics rangeMetrics) {
	    // Only the x transform changes. The vertex data is kept, so a render is requested without
	    // calling refresh.
	    drawingState.getRanges().setXRange(rangeMetrics.toGlMetrics(xGLRange, xRange));
	    renderController.requestRender();
	}

   /**
    * Called when a range metrics has changed
    * 
    * @param rangeMetrics
    *            The new range metrics
    */
   protected void onYRangeMetricsChanged(RangeMetrics rangeMetrics) {
	   drawingState.getRanges().setYRange(rangeMetrics.toGlMetrics(yGLRange, yRange));
	   renderController.requestRender();
   }

    @Override
    public void setRanges(RangeMetrics horizontalRangeMetrics, RangeMetrics verticalRangeMetrics) {
    	// A null metrics leaves its axis null when passed to applyRanges.
    	GlRange xGLDisplayMetrics = null;
    	GlRange yGLDisplayMetrics = null;

        if (horizontalRangeMetrics != null) {
        	xGLDisplayMetrics = horizontalRangeMetrics.toGlMetrics(xGLRange, xRange);
            // Each call registers a further handler object on the metrics.
            horizontalRangeMetrics.addMetricsChangedHandler(new RangeMetricsChangedEvent.Handler() {
                @Override
                public void onRangeMetricsChanged(RangeMetrics rangeMetrics) {
                    onXRangeMetricsChanged(rangeMetrics);
                }
            });
        }

        if (verticalRangeMetrics != null) {
        	yGLDisplayMetrics = verticalRangeMetrics.toGlMetrics(yGLRange, yRange);
            verticalRangeMetrics.addMetricsChangedHandler(new RangeMetricsChangedEvent.Handler() {
                @Override
                public void onRangeMetricsChanged(RangeMetrics rangeMetrics) {
                    onYRangeMetricsChanged(rangeMetrics);
                }
            });
        }
        
    	drawingState.getRanges().applyRanges(xGLDisplayMetrics, yGLDisplayMetrics);

        renderController.requestRender();
    }
}
