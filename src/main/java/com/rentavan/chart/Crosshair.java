/*
 * Draws crosshair lines over a chart for each XY data series and moves them under touch. Crosshair
 * holds one SeriesCrosshair per series. Selecting a series makes its crosshair drawable and
 * movable, a long touch snaps it to a data point, moves keep snapping while it is movable, and the
 * end of the long touch freezes it. Each snap turns the touch x into series data coordinates
 * through xMapping and the view's pixel ranges, picks the nearest item or an interpolated point,
 * and maps that point back to pixels for onDraw. Touches do nothing until createSeriesCrosshairs
 * has added the series.
 */
package com.rentavan.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rentavan.R;
import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.data.DataSeriesRegistry;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.data.item.XYDataSeriesItem;
import com.rentavan.chart.drawing.geometry.Displacement;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.transform.GlRange;
import com.rentavan.chart.events.CrosshairMovableEvent;
import com.rentavan.chart.events.HandlerManager;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.HasTouchEventBounds;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.TouchHandlers;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.range.DefaultRange;
import com.rentavan.chart.range.RangeChangedEvent;
import com.rentavan.chart.range.RangeMetrics;
import com.rentavan.chart.range.RangeMetricsChangedEvent;
import com.rentavan.chart.selection.Selectable;
import com.rentavan.chart.selection.SelectionChangedEvent;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.settings.LineStyle;

import java.util.ArrayList;
import java.util.List;

public class Crosshair extends View implements HasTouchEventBounds, SettingsChangedEvent.Handler,
		TouchHandlers.LongTouchEndHandler, TouchHandlers.LongTouchStartHandler, TouchHandlers.MoveHandler {

	/**
	 * Per-series crosshair state. snapItem holds the chosen point in the series' own data
	 * coordinates, while snapPosition is that point projected into view pixels. snapPosition is
	 * recomputed whenever a range or the metrics change, so the line stays on the same data point
	 * while zooming or panning.
	 */
	private abstract class SeriesCrosshair<T extends DataSeriesItem> implements RangeChangedEvent.Handler,
			SelectionChangedEvent.Handler {

		private boolean drawable;
		private final DataSeries<T> dataSeries;
		/**
		 * Inside this class, unqualified xRange and yRange mean the series ranges; the view's
		 * pixel ranges must be reached as Crosshair.this.xRange and Crosshair.this.yRange.
		 */
		private final BaseRange xRange;
		private final BaseRange yRange;
		private boolean movable;
		private Point snapItem;
		private Vector2 snapPosition;

		/**
		 * Registers for selection changes on the series and for changes to both of its ranges;
		 * nothing in this class removes these handlers.
		 */
		protected SeriesCrosshair(DataSeries<T> dataSeries, BaseRange xRange, BaseRange yRange) {
			super();
			this.dataSeries = dataSeries;
			this.xRange = xRange;
			this.yRange = yRange;
			dataSeries.addSelectionChangedHandler(this);
			xRange.addChangedHandler(this);
			yRange.addChangedHandler(this);
		}

		public boolean isDrawable() {
			return drawable;
		}

		public boolean isMovable() {
			return movable;
		}

		/**
		 * Unlike moveSnap, this snaps even when the crosshair is not movable, so a long touch
		 * positions every series crosshair; only drawable ones are painted.
		 */
		public void startSnap(Vector2 position) {
			updateSnap(position);
		}

		public void moveSnap(Vector2 position) {
			if (!isMovable()) {
				return;
			}
			updateSnap(position);
		}

		@Override
		public void onRangeChanged() {
			if (!isDrawable()) {
				return;
			}
			updatePosition();
		}

		@Override
		public void onSelectionChanged(Selectable selectable) {
			// Item selections come through the same event; only the series' own selection counts.
			if (selectable != dataSeries) {
				return;
			}
			// setMovable fires a CrosshairMovableEvent on every series selection change, even when
			// the flag does not change.
			boolean selected = selectable.isSelected();
			// When enabling or disabling the crosshair, always enable or
			// disable movable at the same time
			setDrawable(selected);
			setMovable(selected);
			if (selected == false) {
				// We have disabled the crosshair - forget any snap item
				snapItem = null;
				snapPosition = null;
			}
			postInvalidate();
		}

		public void setDrawable(boolean drawable) {
			this.drawable = drawable;
		}

		/**
		 * The fired event carries the view-wide isMovable, which is true if any series crosshair
		 * is movable, not this one's flag. So when onLongTouchEnd clears the series one by one,
		 * the earlier events can still report true.
		 */
		public void setMovable(boolean movable) {
			this.movable = movable;
			fireMovableChanged();
		}

		/**
		 * Refresh values that are potentially based upon range
		 * properties of data.
		 */
		public void refresh() {
			if (!isDrawable()) {
				return;
			}
			updatePosition();
		}

		/**
		 * Returns the closest item when no neighbour with a different x exists, a new Point on the
		 * straight line towards that neighbour otherwise, or null for an empty series.
		 */
		private Point findInterpolatedItem(Vector2 position) {
			Point interpolatedItem = null;
			final int closest = findClosestIndex(position);
			if (closest >= 0) {
				final Point closestItem = getItem(closest);
				// Convert initial crosshair position to a range value in the
				// same space as the data to find the interpolated data point
				// between those data point that surrounds the crosshair
				float x = position.x * xMapping.zoom + xMapping.min;
				final float target = Crosshair.this.xRange.convertTo(xRange, x);
				float distance = target - closestItem.getX();
				Point otherItem = null;
				// The neighbour lies on the target's side: to the left when the target is below
				// the closest x, to the right when it is above. At either end of the series, or
				// when the target equals the closest x, there is no neighbour.
				if (distance < 0 && closest > 0) {
					otherItem = getItem(closest - 1);
				} else if (distance > 0 && closest < (dataSeries.size() - 1)) {
					otherItem = getItem(closest + 1);
				}
				// A neighbour at the same x gives no slope, so the closest item is used.
				if (otherItem != null && otherItem.getX() != closestItem.getX()) {
					// We have an item either side of the crosshair - plot the
					// line between these two items. Perform linear
					// interpolation
					final float xDifference = otherItem.getX() - closestItem.getX();
					final float yDifference = otherItem.getY() - closestItem.getY();
					// For example, closest item (10, 5), neighbour (20, 15) and target 12 give
					// distance 2 and y = 5 + 10 / 10 * 2 = 7.
					final float y = closestItem.getY() + yDifference / xDifference * distance;
					interpolatedItem = new Point() {

						@Override
						public float getX() {
							return target;
						}

						@Override
						public float getY() {
							return y;
						}
					};
				} else {
					interpolatedItem = closestItem;
				}
			}
			return interpolatedItem;
		}

		private Point findClosestItem(Vector2 position) {
			Point item = null;
			int index = findClosestIndex(position);
			if (index >= 0) {
				item = getItem(index);
			}
			return item;
		}

		/**
		 * Walks the items in order and stops at the first one farther from the target than its
		 * predecessor, so it relies on x values rising with index. For x values 0, 10, 20 and
		 * target 12, the distances are 12, 2 and 8, and the rise at index 2 returns 1.
		 */
		private int findClosestIndex(Vector2 position) {
			float previousDistance = Float.MAX_VALUE;
			float x = position.x * xMapping.zoom + xMapping.min;
			final float target = Crosshair.this.xRange.convertTo(xRange, x);
			for (int index = 0; index < dataSeries.size(); index++) {
				Point item = getItem(index);
				float distance = Math.abs((target - item.getX()));
				if (distance > previousDistance) {
					return index - 1;
				}
				previousDistance = distance;
			}
			// No distance rose, so the last item is the nearest. For an empty series this is -1,
			// which both callers treat as no item.
			return dataSeries.size() - 1;
		}

		private void updateSnap(Vector2 position) {
			// The interpolation setting is read at each snap, so changing it moves nothing until
			// the next long touch or move.
			if (settings.isInterpolatePoints()) {
				snapItem = findInterpolatedItem(position);
			} else {
				snapItem = findClosestItem(position);
			}
			updatePosition();
		}

		private void updatePosition() {
			if (snapItem != null) {
				// The snap item is in series coordinates. It is converted to the view's pixel
				// range and then through the inverse of xMapping, reversing the path taken in
				// findClosestIndex.
				float x = xRange.convertTo(Crosshair.this.xRange, snapItem.getX());
				float y = yRange.convertTo(Crosshair.this.yRange, snapItem.getY());
				// Convert back into pixel space
				x = (x - xMapping.min) / xMapping.zoom;
				// This y counts up from the bottom of the view; draw flips it using the view
				// height.
				y = (y - yMapping.min) / yMapping.zoom;
				snapPosition = new Vector2(x, y);
			} else {
				snapPosition = null;
			}
			postInvalidate();
		}

		protected void draw(Canvas canvas) {
			// Nothing is painted for a deselected series, when showLine is off, or before any snap
			// has been made.
			if (isDrawable() == false || !settings.isShowLine()) {
				return;
			}
			if (snapPosition == null) {
				return;
			}
			float startX = Crosshair.this.getStartX();
			float startY = Crosshair.this.getStartY();
			float x = snapPosition.x;
			float y = snapPosition.y;
			// getStartX returns 0, so x is used as is, while y is mirrored against the height: in
			// a 400-pixel-high view, a snap y of 100 is drawn at 300.
			if (startX > 0) {
				x = startX - x;
			}
			if (startY > 0) {
				y = startY - y;
			}
			// Draws a horizontal segment from the left edge to the snap point and a vertical
			// segment from the bottom edge up to it, both with the paint built from the line
			// style.
			canvas.drawLine(startX, y, x, y, paint);
			canvas.drawLine(x, startY, x, y, paint);
		}

		protected Point getItem(int index) {
			return createItem(dataSeries.get(index));
		}

		protected abstract Point createItem(T dataItem);
	}

	private class XySeriesCrosshair extends SeriesCrosshair<XYDataSeriesItem> {

		protected XySeriesCrosshair(XYDataSeries dataSeries) {
			super(dataSeries, dataSeries.getXRange(), dataSeries.getYRange());
		}

		private class XyItem implements Point {

			private final XYDataSeriesItem dataItem;

			public XyItem(XYDataSeriesItem dataItem) {
				super();
				this.dataItem = dataItem;
			}

			@Override
			public float getX() {
				return dataItem.getX();
			}

			@Override
			public float getY() {
				return dataItem.getY();
			}

		}

		@Override
		protected Point createItem(XYDataSeriesItem dataItem) {
			return new XyItem(dataItem);
		}
	}

	/**
	 * The settings for the crosshair
	 */
	public static class Settings extends BaseSettings {

		private final LineStyle<Settings> lineStyle;
		private boolean interpolatePoints;
		private boolean showLine;

		public Settings(Context context, AttributeSet attrs) {
			super(context, attrs);
			final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.sc_Crosshair_Style,
					R.attr.sc_crosshairStyle, R.style.sc_Default_Crosshair);
			// Indexes 0 and 1 follow the attribute order in sc_Crosshair_Style; both default to
			// false when neither the theme nor the attributes give a value.
			showLine = a.getBoolean(0, false);
			interpolatePoints = a.getBoolean(1, false);
			lineStyle = new LineStyle<Crosshair.Settings>(this, context, attrs, R.attr.sc_crosshairStyle,
					R.style.sc_Default_Crosshair);
			// The TypedArray goes back to the pool once both flags have been read.
			a.recycle();
		}

		public LineStyle<Settings> getLineStyle() {
			return lineStyle;
		}

		/**
		 * @return Whether this crosshair should interpolate its position if it lies between two data points
		 * (<code>true</code>), or jump between data point to data point (<code>false</code>)
		 */
		public boolean isInterpolatePoints() {
			return interpolatePoints;
		}

		/**
		 * @return Whether this crosshair is configured to show a line
		 */
		public boolean isShowLine() {
			return showLine;
		}

		/**
		 * Sets whether this crosshair should interpolate its position if it lies between two data points.
		 * 
		 * If this is set to false, the crosshair will jump between data point to data point.
		 * 
		 * @param interpolatePoints Whether this crosshair should interpolate its position
		 */
		public Settings setInterpolatePoints(boolean interpolatePoints) {
			// The Crosshair view registers as a changed handler on these settings and rebuilds its
			// paint in onSettingsChanged. Snap points already placed keep their mode until the
			// next snap.
			this.interpolatePoints = interpolatePoints;
			setChanged();
			return this;
		}

		/**
		 * Sets whether this crosshair should show a line
		 * 
		 * @param showLine Whether this crosshair should show a line
		 */
		public Settings setShowLine(boolean showLine) {
			this.showLine = showLine;
			setChanged();
			return this;
		}
	}

	/**
	 * A common view of a snap target: XyItem wraps a series item, and findInterpolatedItem creates
	 * anonymous points that exist only as snap results.
	 */
	private interface Point {
		float getX();

		float getY();
	}

	/**
	 * Holds one entry per XY series, in registry order; every touch, refresh and draw iterates
	 * over it.
	 */
	private final ArrayList<SeriesCrosshair<?>> seriesCrosshairs = new ArrayList<SeriesCrosshair<?>>();
	private final RectF touchEventBounds = new RectF();
	private final Settings settings;
	private HandlerManager handlerManager;
	/**
	 * Mappings from pixels to range values, built from the current metrics; these defaults stand
	 * until metrics arrive.
	 */
	private GlRange xMapping = new GlRange(0.0f, 1.0f);
	private GlRange yMapping = new GlRange(0.0f, 1.0f);
	/**
	 * The view's pixel ranges, which stay empty until onSizeChanged sets them to 0..width and
	 * 0..height.
	 */
	private DefaultRange xRange = new DefaultRange(0, 0);
	private DefaultRange yRange = new DefaultRange(0, 0);
	/**
	 * The last metrics received, kept so that onSizeChanged can rebuild the mappings for a new
	 * size.
	 */
	private RangeMetrics xRangeMetrics;
	private RangeMetrics yRangeMetrics;
	private Paint paint;

	public Crosshair(Context context, AttributeSet attrs) {
		super(context, attrs);
		settings = new Settings(context, attrs);
		settings.addChangedHandler(this);
		updatePaint();
	}

	public HandlerRegistration addMovableHandler(CrosshairMovableEvent.CrosshairMovableHandler handler) {
		return getHandlerManager().addHandler(CrosshairMovableEvent.TYPE, handler);
	}

	public Settings getSettings() {
		return settings;
	}

	@Override
	public RectF getTouchEventBounds() {
		return touchEventBounds;
	}

	/**
	 * Returns true if any series crosshair is movable, and false when there are none.
	 */
	public boolean isMovable() {
		final int size = seriesCrosshairs.size();
		for (int i = 0; i < size; i++) {
			SeriesCrosshair<?> seriesCrosshair = seriesCrosshairs.get(i);
			if (seriesCrosshair.isMovable()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLongTouchEnd(Vector2 position) {
		final int size = seriesCrosshairs.size();
		for (int i = 0; i < size; i++) {
			SeriesCrosshair<?> seriesCrosshair = seriesCrosshairs.get(i);
			seriesCrosshair.setMovable(false);
		}
	}

	@Override
	public void onLongTouchStart(Vector2 position) {
		final int size = seriesCrosshairs.size();
		for (int i = 0; i < size; i++) {
			seriesCrosshairs.get(i).startSnap(position);
		}
	}

	@Override
	public void onMove(Vector2 position, Displacement displacement) {
		final int size = seriesCrosshairs.size();
		for (int i = 0; i < size; i++) {
			seriesCrosshairs.get(i).moveSnap(position);
		}
	}

	@Override
	public void onSettingsChanged() {
		updatePaint();
		postInvalidate();
	}

	/**
	 * Creates the manager on first use, whether that use adds a handler or fires an event.
	 */
	private HandlerManager getHandlerManager() {
		if (handlerManager == null) {
			handlerManager = new HandlerManager();
		}
		return handlerManager;
	}

	private void fireMovableChanged() {
		getHandlerManager().fireHandlers(new CrosshairMovableEvent(isMovable()));
	}

	private float getStartX() {
		return 0;
	}

	private float getStartY() {
		// The crosshair lines start at the bottom edge, so y pixels are measured up from here.
		return getHeight();
	}

	private void refreshSeriesCrosshairs() {
		final int size = seriesCrosshairs.size();
		for (int i = 0; i < size; i++) {
			seriesCrosshairs.get(i).refresh();
		}
	}

	private void updatePaint() {
		paint = settings.getLineStyle().createPaint();
	}

	private void updateXMetrics(RangeMetrics xRangeMetrics) {
		// Uses the view-sized ranges current at the time the metrics arrive; onSizeChanged maps
		// the last metrics again.
		this.xRangeMetrics = xRangeMetrics;
		// Every series crosshair then re-projects its stored snap item through the new mapping.
		xMapping = xRangeMetrics.toGlMetrics(xRange, xRange);
		refreshSeriesCrosshairs();
	}

	private void updateYMetrics(RangeMetrics yRangeMetrics) {
		this.yRangeMetrics = yRangeMetrics;
		yMapping = yRangeMetrics.toGlMetrics(yRange, yRange);
		refreshSeriesCrosshairs();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int size = seriesCrosshairs.size();
		for (int i = 0; i < size; i++) {
			seriesCrosshairs.get(i).draw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Fills the touch bounds and resizes the pixel ranges before remapping, because the
		// mappings are built from these ranges.
		HasTouchEventBounds.TouchBoundsHelper.fillTouchBounds(this, touchEventBounds);
		xRange = new DefaultRange(0, w);
		yRange = new DefaultRange(0, h);
		// The chart hands over the metrics before it lays the crosshair out.
		if (xRangeMetrics != null) {
			updateXMetrics(xRangeMetrics);
		}
		if (yRangeMetrics != null) {
			updateYMetrics(yRangeMetrics);
		}
	}

	/**
	 * Appends one crosshair per XYDataSeries in the registry; other series types get no crosshair.
	 */
	void createSeriesCrosshairs(DataSeriesRegistry chartData) {
		final List<DataSeries<?>> seriesList = chartData.getAllSeries();
		for (DataSeries<?> series : seriesList) {
			SeriesCrosshair<?> seriesCrosshair = null;
			if (series instanceof XYDataSeries) {
				seriesCrosshair = new XySeriesCrosshair((XYDataSeries) series);
			}
			if (seriesCrosshair != null) {
				seriesCrosshairs.add(seriesCrosshair);
			}
		}
	}

	/**
	 * Applies each non-null metrics at once, then registers a handler so that later metric changes
	 * remap too. A null metrics leaves that axis on its current mapping. Each call adds another
	 * handler.
	 */
	void setRangeMetrics(RangeMetrics xRangeMetrics, RangeMetrics yRangeMetrics) {
		if (xRangeMetrics != null) {
			updateXMetrics(xRangeMetrics);
			xRangeMetrics.addMetricsChangedHandler(new RangeMetricsChangedEvent.Handler() {

				@Override
				public void onRangeMetricsChanged(RangeMetrics rangeMetrics) {
					updateXMetrics(rangeMetrics);
				}
			});
		}
		if (yRangeMetrics != null) {
			updateYMetrics(yRangeMetrics);
			yRangeMetrics.addMetricsChangedHandler(new RangeMetricsChangedEvent.Handler() {

				@Override
				public void onRangeMetricsChanged(RangeMetrics rangeMetrics) {
					updateYMetrics(rangeMetrics);
				}
			});
		}
	}
}
