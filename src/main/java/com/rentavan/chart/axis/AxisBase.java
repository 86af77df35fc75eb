/*
 * An abstract chart axis view group that owns a data range, a limit range, and, once touch
 * handling is linked, a scaled display range kept inside that limit. The constructor wires setting
 * and range change handlers, an AxisMetricsController over the range and AxisInteractions over the
 * limit and metrics. It accepts one major tick, one minor tick and one major grid line as
 * children, creates any missing one on attach, and lays ticks in the docked strip and the grid
 * line in the rest. Drawing paints the strip background, the axis line, then the children. Dock
 * and dock size come from Chart.LayoutParams, so those must be set before layout or drawing.
 */
package com.rentavan.chart.axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentavan.chart.Chart;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.exception.XmlConfigurationException;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.range.DefaultRange;
import com.rentavan.chart.range.MutableRange;
import com.rentavan.chart.range.RangeChangedEvent;
import com.rentavan.chart.range.RangeChangingEvent;
import com.rentavan.chart.range.RangeMetrics;
import com.rentavan.chart.range.ScaledRange;
import com.rentavan.chart.util.FloatComparisons;

abstract class AxisBase<TDataSeriesItem extends DataSeriesItem, TRange extends BaseRange, TSettings extends Axis.Settings<TSettings>>
	extends Axis implements SettingsChangedEvent.Handler, RangeChangingEvent.Handler {
		
	private final AxisMetricsController axisMetrics;
	private final AxisInteractions interactions;		
	private final RectF backgroundBounds = new RectF();	

	protected MajorTick majorTick;
	protected MinorTick minorTick;
	protected MajorGridLine majorGridLine;		
	
	protected final TSettings settings;
	protected final TRange range;
	/**
	 * Bounds the display range; onRangeChanging feeds each changing data range into it through
	 * expand.
	 */
	protected final DefaultRange limit = new DefaultRange();		
	
	private Paint linePaint;
	private Paint backgroundPaint = new Paint();
	private Chart.LayoutParams layoutParams;
	/**
	 * Null until linkTouchEventsHandler runs; that null check is what isTouchEventsHandlerLinked
	 * reports, and once set it is the range the metrics controller and interactions follow.
	 */
	private ScaledRange displayRange;
	
	protected AxisBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// createRange runs inside this constructor, so an override executes before the subclass's
		// own field initializers and must not rely on them.
		range = createRange();
		settings = createSettings(context, attrs);
		settings.addChangedHandler(this);
		
		// Built only after range and settings exist, because the controller registers on range and
		// the interactions take limit together with this controller.
		axisMetrics = new AxisMetricsController(range);					
				
		range.addChangingHandler(this);
		interactions = new AxisInteractions(limit, axisMetrics);					
		
		updatePaints();
	}

	@Override 
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		addChildView(child);
	}
	
	@Override
	public RangeMetrics createRangeMetrics() {
		// Stays null until a display range is linked, since RangeMetrics is built from both the
		// data range and the display range.
		RangeMetrics rangeMetrics = null;
		if (isTouchEventsHandlerLinked()) {
			rangeMetrics = new RangeMetrics(range, displayRange);
		}
		return rangeMetrics;
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// no xml configuration of axis
		return generateDefaultLayoutParams();
	}			

	public MutableRange getDisplayRange() {			
		return displayRange;
	}
	
	public MutableRange getLimit() {
		return limit;
	}
	
	public MajorGridLine getMajorGridLine() {
		if (majorGridLine == null) {
			majorGridLine = new MajorGridLine(getContext(), null);
		}
		return majorGridLine;
	}	

	public MajorTick getMajorTick() {
		if (majorTick == null) {
			majorTick = new MajorTick(getContext(), null);
		}
		return majorTick;
	}

	public MinorTick getMinorTick() {
		if (minorTick == null) {
			minorTick = new MinorTick(getContext(), null);
		}
		return minorTick;
	}

	@Override
	public TRange getRange() {
		return range;
	}
	
	public TSettings getSettings() {
		return settings;
	}	
	
	@Override
	public AxisInteractions getTouchEventsHandler() {
		return interactions;
	}
	
	@Override
	public boolean isTouchEventsHandlerLinked() {
		return displayRange != null;
	}	
	
	@Override
	public void linkTouchEventsHandler() {
		if (!isTouchEventsHandlerLinked()) {
			// The display range starts from the data range at the initial scale from settings.
			displayRange = new ScaledRange(range, settings.getInitialScale());				
					
			// this rounds the display range to the major tick size
			float tickSize = getMajorTick().getTickMetrics().getSize();
			// Rounding is skipped for a zero, infinite or NaN tick size, which gives no usable
			// step.
			if (FloatComparisons.isFinite(tickSize) && !FloatComparisons.isNearZero(tickSize)) {
				displayRange.roundMinTo(tickSize);
			}
			
			// Constraining before the notify means handlers only ever see a display range inside
			// limit.
			displayRange.constrain(limit);
			displayRange.notifyHasChanged();

			// From here on the axis metrics and touch interactions track the display range instead
			// of the data range.
			axisMetrics.setDisplayRange(displayRange);
			interactions.setRange(displayRange);
			// Registered only once, since the guard above stops a second link; every later change
			// of limit pulls the display range back inside it.
			limit.addChangedHandler(new RangeChangedEvent.Handler() {
				@Override
				public void onRangeChanged() {					
					displayRange.constrain(limit);
					displayRange.notifyHasChanged();
				}				
			});
		}	
	}
	
	@Override
	public void onRangeChanging(BaseRange range) {
		limit.expand(range);
		// This notify also runs the limit handler added in linkTouchEventsHandler when linked.
		limit.notifyHasChanged();
		if (isTouchEventsHandlerLinked()) {
			// A display range with no width yet (empty, or one value) takes the data range, as
			// on attach.
			if (!(displayRange.range() > 0)) {
				displayRange.setRange(range).updateScale();
			}
			displayRange.constrain(limit);
			displayRange.notifyHasChanged();
		}				
	}
	
	@Override 
	public void onSettingsChanged() {
		updatePaints();
	}

	@Override
	public void setChartAnimator(AnimatorGroup chartAnimator) {
		interactions.setChartAnimator(chartAnimator);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// Any params type other than Chart.LayoutParams fails this cast; the stored value supplies
		// the dock and dock size read by layout and drawing.
		layoutParams = (Chart.LayoutParams)params;
		axisMetrics.setDock(layoutParams.getDock());		
	}
	
	@Override 
	public void setTouchEventsHandlerEnabled(boolean enabled) {
		interactions.setEnabled(enabled);
	}
	
	// --- to override ---
	
	protected abstract TRange createRange();
	
	protected TSettings createSettings(Context context, AttributeSet attrs) {
		// The cast is unchecked because of erasure, so a subclass whose TSettings is a narrower
		// type has to override this for getSettings to return that type.
		return (TSettings)new Axis.Settings<TSettings>(context, attrs);
	}

	// --- internal methods ---	
	
	private void updatePaints() {
		// Paints are rebuilt, not mutated, both at construction and on every settings change.
		linePaint = settings.getLineStyle().createPaint();			
		backgroundPaint = settings.createBackgroundPaint();		
	}
	
	private float getLinePosition() {		
		int lineWidth = settings.getLineStyle().getLineWidth();
		float dockSize = layoutParams.getDockSize();
		float linePosition = 0F;
		switch (layoutParams.getDock()) {
		case RIGHT:
			// The half-stroke shift keeps the whole stroke beside the strip edge; e.g. width 100,
			// dock size 30, line width 4 gives 100 - 30 - 2 = 68.
			linePosition = getWidth() - dockSize - lineWidth/2F;				
			break;
		case BOTTOM:
			linePosition = getHeight() - dockSize - lineWidth/2F;
			break;
		case LEFT:
		case TOP: 
		case NONE:
		default:
			linePosition = dockSize + lineWidth/2F;
		}
		return linePosition;
	}
	
	private int getAxisLength() {
		if (layoutParams.getDock().isHorizontal()) {
			return getWidth();
		} else {
			return getHeight();
		}
	}
	
	private void layoutGridLine(GridLine child, int width, int height) {
		// The grid line covers everything except the docked strip; e.g. LEFT, width 200, dock size
		// 40 lays it out as (40, 0, 200, height), and NONE gives the full area.
		int l = 0, t = 0, r = width, b = height;
		
		switch (layoutParams.getDock()) {
		case RIGHT:
			r -= layoutParams.getDockSize();
			break;
		case BOTTOM:
			b -= layoutParams.getDockSize();
			break;
		case LEFT:
			l += layoutParams.getDockSize();
			break;
		case TOP: 
			t += layoutParams.getDockSize(); 
			break;
		case NONE:
		default:
			break;
		}
		child.layout(l, t, r, b);
	}			
	
	private void layoutTick(Tick child, int width, int height) {
		// A tick covers only the docked strip; e.g. LEFT, width 200, dock size 40 lays it out as
		// (0, 0, 40, height).
		int l = 0, t = 0, r = width, b = height;
		
		switch (layoutParams.getDock()) {
		case RIGHT:
			l = r - layoutParams.getDockSize();
			break;
		case BOTTOM:
			t = b - layoutParams.getDockSize();
			break;
		case LEFT:
			r = layoutParams.getDockSize();
			break;
		case TOP: 
			b = layoutParams.getDockSize(); 
			break;
		case NONE:
		default:
			break;					
		} 
		
		child.layout(l, t, r, b);
	}

	// --- child management ---
	
	protected void addChildView(GridLine child) {
		if (child instanceof MajorGridLine) {
			// The current field is handed to checkSingle before being replaced by the new child.
			XmlConfigurationException.checkSingle(child, majorGridLine, getClass(), MajorGridLine.class);									
			majorGridLine = (MajorGridLine)child;
		} else {
			throw new XmlConfigurationException(Chart.class, String.format("%s is not a known grid line type", child.getClass().getName()));
		}		
	}

	protected void addChildView(Tick child) {
		if (child instanceof MajorTick) {
			XmlConfigurationException.checkSingle(child, majorTick, getClass(), MajorTick.class);						
			majorTick = (MajorTick)child;
		} else if (child instanceof MinorTick) {
			XmlConfigurationException.checkSingle(child, minorTick, getClass(), MinorTick.class);			
			minorTick = (MinorTick)child;
		} else {
			throw new XmlConfigurationException(Chart.class, String.format("%s is not a known tick type",  child.getClass().getName()));
		}
		// Only ticks get the axis metrics directly; the grid line takes its spacing from the major
		// tick in attachChildrenToWindow.
		child.setAxisMetrics(axisMetrics);
	}	
	
	protected void addChildView(View child) {
		if (child instanceof Tick) {
			addChildView((Tick)child);
		} else if (child instanceof GridLine) {
			addChildView((GridLine)child);
		} else {
			throw new XmlConfigurationException(Chart.class, String.format("%s is not a valid child", child.getClass().getName()));						
		}
	}	
	
	protected void attachChildrenToWindow() {
		// The getters create any child that was not supplied, so all three exist after this.
		Tick majorTick = getMajorTick();
		Tick minorTick = getMinorTick();
		GridLine majorGridLine = getMajorGridLine();
		
		attachToWindow(majorTick);
		attachToWindow(minorTick);
		attachToWindow(majorGridLine);
		// The grid line reads the major tick's metrics, so its lines use the major tick spacing.
		majorGridLine.setTickMetrics(majorTick.getTickMetrics());		
	}
						
	protected void attachToWindow(View child) {
		// Children that already have a parent, such as those added from XML, are not added a
		// second time.
		if (child.getParent() == null) {
			addView(child);
		}
	}
	
	// --- view management ---
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {			
		return super.checkLayoutParams(params) && params instanceof ViewGroup.LayoutParams;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {			
		// Background first, then the axis line, then children via super so ticks and grid lines
		// paint on top.
		canvas.drawRect(backgroundBounds, backgroundPaint);		
		drawLine(canvas);									
		super.dispatchDraw(canvas); // invoke draw method of child view		
	}	
	
	protected void drawLine(Canvas canvas) {
		if (settings.getLineStyle().hasValue()) {
			float linePosition = getLinePosition();		
			float startX, stopX, stopY, startY;
			if (layoutParams.getDock().isHorizontal()) {		
				startX = 0;
				startY = linePosition;
				stopX = getAxisLength();
				stopY = linePosition;
			} else {
				startX = linePosition;
				startY = 0;
				stopX = linePosition; 
				stopY = getAxisLength();				
			}
			canvas.drawLine(startX, startY, stopX, stopY, linePaint);
		}
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// no default layout parameters defined for axis
		return new ViewGroup.LayoutParams(0, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return generateDefaultLayoutParams();
	}
					
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachChildrenToWindow();		
		if (isTouchEventsHandlerLinked()) {
			// On every attach the display range is reset to the data range and its scale
			// recomputed.
			displayRange.setRange(range).updateScale();
			displayRange.notifyHasChanged(); 
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;	
		updateBackgroundBounds(width, height);
		layoutTick(getMajorTick(), width, height);
		layoutTick(getMinorTick(), width, height);
		layoutGridLine(getMajorGridLine(), width, height);
		// Metrics get the new size after the children are positioned, so the metrics event fires
		// with the laid-out sizes.
		axisMetrics.setSize(width, height);
	}
	
	protected void updateBackgroundBounds(int width, int height) {
		// Same strip rectangle as layoutTick, so the background sits exactly behind the ticks.
		int l = 0, t = 0, r = width, b = height;
		
		switch (layoutParams.getDock()) {
		case RIGHT:
			l = r - layoutParams.getDockSize();
			break;
		case BOTTOM:				
			t = b - layoutParams.getDockSize();
			break;
		case LEFT:
			r = layoutParams.getDockSize();
			break;
		case TOP: 
			b = layoutParams.getDockSize();
			break; 
		case NONE:
		default:
			break;
		}
			
		backgroundBounds.set(l, t, r, b);		
	}			
}
