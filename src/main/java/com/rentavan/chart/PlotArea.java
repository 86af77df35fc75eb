/*
 * Hosts the chart's OpenGL ES 2 drawing surface and delegates all drawing to a ChartRenderer,
 * which it creates with a transparent clear colour and its own touch-bounds rectangle. The surface
 * redraws only on request. Range updates and settings changes are queued onto the GL thread
 * through queueEvent, while renderer providers and the touch source are handed to the renderer
 * directly on the caller's thread. onSizeChanged refills the shared touch bounds in place, so the
 * renderer sees the new size without being told.
 */
package com.rentavan.chart;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.drawing.FloatColor;
import com.rentavan.chart.drawing.EglConfigChooser;
import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.events.HasTouchEventBounds;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.TouchEventSource;
import com.rentavan.chart.range.RangeMetrics;
import com.rentavan.chart.renderer.ChartRenderer;
import com.rentavan.chart.renderer.RenderController;
import com.rentavan.chart.renderer.Renderer2;
import com.rentavan.chart.renderer.RendererProvider;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.settings.LineStyle;

import java.util.List;

public class PlotArea extends GLSurfaceView implements RenderController, HasTouchEventBounds,
		SettingsChangedEvent.Handler {

	/**
	 * The settings class for the plot area
	 */
	public static class Settings extends BaseSettings {

		/**
		 * Built from the sc_plotAreaStyle attribute and the sc_Default_PlotArea style.
		 */
		private final LineStyle<Settings> lineStyle;

		public Settings(Context context, AttributeSet attrs) {
			super(context, attrs);
			lineStyle = new LineStyle<PlotArea.Settings>(this, context, attrs, R.attr.sc_plotAreaStyle,
					R.style.sc_Default_PlotArea);
		}

		public LineStyle<Settings> getLineStyle() {
			return lineStyle;
		}
	}

	private final ChartRenderer renderer;
	private final Settings settings;
	private final RectF touchEventBounds = new RectF();

	public PlotArea(Context context) {
		this(context, null);
	}

	public PlotArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = new Settings(context, attrs);
		settings.addChangedHandler(this);
		// The renderer receives this same RectF instance; the field is final and onSizeChanged
		// fills it in place, so both sides share the same bounds.
		renderer = new ChartRenderer(this, getClearColor(), touchEventBounds);

		// GLSurfaceView requires the client version and the config chooser to be set before
		// setRenderer.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(new EglConfigChooser());
		// Surface with an alpha channel
		getHolder().setFormat(PixelFormat.RGBA_8888);
		setRenderer(renderer);

		// Render only on request. Must be set after setRenderer.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// Ensure we can see element above GLSurface
		setZOrderOnTop(true);
	}

	public Settings getSettings() {
		return settings;
	}

	@Override
	public RectF getTouchEventBounds() {
		return touchEventBounds;
	}

	@Override
	public void onSettingsChanged() {
		queueEvent(new Runnable() {

			@Override
			public void run() {
				// Runs on the GL thread, so the renderer's background colour is changed only
				// there. getClearColor always returns transparent, so this reapplies the same
				// colour.
				renderer.setBackgroundColour(getClearColor());
			}
		});
	}

	private FloatColor getClearColor() {
		return FloatColor.TRANSPARENT;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		HasTouchEventBounds.TouchBoundsHelper.fillTouchBounds(this, touchEventBounds);
	}

	AnimatorGroup getAnimationController() {
		return renderer.getAnimator();
	}

	/**
	 * The metrics are captured by the queued runnable and applied on the GL thread rather than on
	 * the caller's thread.
	 */
	void updateRanges(final RangeMetrics horizontalRangeMetrics, final RangeMetrics verticalRangeMetrics) {
		queueEvent(new Runnable() {

			@Override
			public void run() {
				renderer.setRanges(horizontalRangeMetrics, verticalRangeMetrics);
			}
		});
	}

	/**
	 * Passes the list of series renderers providers to the renderer.
	 * 
	 * @param seriesRenderersProviders The series renderers providers
	 */
	void setSeriesRenderersProviders(List<? extends RendererProvider<? extends Renderer2>> seriesRenderersProviders) {
		// Called on the caller's thread, not queued like updateRanges and onSettingsChanged.
		renderer.setRendererProviders(seriesRenderersProviders);
	}

	void setTouchEventsSource(TouchEventSource touchEventsSource) {
		// Also passed directly on the caller's thread, without queueEvent.
		renderer.setTouchEventsSource(touchEventsSource);
	}
}
