package com.rentavan.chart.renderer;

import com.rentavan.chart.data.XYZDataSeries;
import com.rentavan.chart.data.item.XYZDataSeriesItem;
import com.rentavan.chart.drawing.CircleDrawable;
import com.rentavan.chart.drawing.FloatColor;
import com.rentavan.chart.drawing.geometry.Vector3;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.series.Bubble;

/**
 * The {@link Bubble} renderer.<p/>
 * Uses a {@link ShaderProgram} to render the {@link Bubble}s.
 *
 */
public class BubbleRenderer extends ProgramSeriesRenderer<XYZDataSeries, Bubble.Settings> {

    /**
     * Creates a new {@link BubbleRenderer}.
     *
     * @param renderController The {@link RenderController} being used by the {@link BubbleRenderer}
     * @param dataSeries The data series being rendered
     * @param settings The settings applied to the {@link Bubble}s
     */
	public BubbleRenderer(RenderController renderController, XYZDataSeries dataSeries, Bubble.Settings settings) {
		super(renderController, dataSeries, settings);
	}
	
	/** The drawable associated with the bubbles being drawn. */
	private CircleDrawable bubbles;

	@Override
	public synchronized void draw() {
		final BaseRange xRange = dataSeries.getXRange();
		final BaseRange yRange = dataSeries.getYRange();
		final int colour = settings.getColour();
		
		// A new drawable is built on each draw, sized for one circle per item.
		bubbles = new CircleDrawable(dataSeries.size(), 32);
		for (XYZDataSeriesItem item : dataSeries) {
			float x = xRange.convertTo(xGLRange, item.getX());
			float y = yRange.convertTo(yGLRange, item.getY());
			// Unlike x and y, z is passed on without range conversion.
			float z = item.getZ();
			bubbles.addCircle(new Vector3(x, y), z, new FloatColor(colour));
		}
		// Built only after every circle has been added and before it is handed to the program.
		bubbles.reset();
		program.addDrawable(bubbles);
	}

}
