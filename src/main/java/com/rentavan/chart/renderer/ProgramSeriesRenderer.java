package com.rentavan.chart.renderer;

import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.drawing.ShaderProgram;
import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.ZoomPanVertexShader;
import com.rentavan.chart.series.Series;

/**
 * Base class for renderer of {@link Series} using a {@link ShaderProgram} to render the {@link Series}.
 * 
 */
public abstract class ProgramSeriesRenderer<TDataSeries extends DataSeries<?>, TSettings extends Series.Settings<TSettings>> extends SeriesRenderer<TDataSeries, TSettings> {

	/**
	 * The single program that subclass draw methods add their drawables to.
	 */
	protected final ShaderProgram<ZoomPanVertexShader, DefaultFragmentShader> program;

	/**
	 * Creates a new {@link ProgramSeriesRenderer}
	 * 
	 * @param renderController
	 *            The {@link RenderController} being used by the {@link ProgramSeriesRenderer}
	 * @param dataSeries
	 *            The data series that the renderer displays
	 * @param settings
	 *            The settings associated with the {@link ProgramSeriesRenderer}
	 */
	protected ProgramSeriesRenderer(RenderController renderController, TDataSeries dataSeries, TSettings settings) {
		super(renderController, dataSeries, settings);
		program = new ShaderProgram<ZoomPanVertexShader, DefaultFragmentShader>(new ZoomPanVertexShader(), new DefaultFragmentShader());
		// Registering the program means it is cleared before each draw, drawn by updatePrograms
		// and destroyed by release.
		addProgram(program);
	}
}
