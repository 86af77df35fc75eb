package com.rentavan.chart;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.rentavan.R;
import com.rentavan.chart.axis.Axis;
import com.rentavan.chart.data.DataSeriesRegistry;
import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.events.ActionEvent;
import com.rentavan.chart.events.CrosshairMovableEvent;
import com.rentavan.chart.events.HandlerManager;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.events.HandlerRegistrations;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.TouchEventManager;
import com.rentavan.chart.exception.RentaVanException;
import com.rentavan.chart.exception.XmlAttributeException;
import com.rentavan.chart.exception.XmlConfigurationException;
import com.rentavan.chart.legend.Legend;
import com.rentavan.chart.legend.LegendData;
import com.rentavan.chart.range.RangeMetrics;
import com.rentavan.chart.series.Series;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.settings.ResourceIndexCycler;
import com.rentavan.chart.util.XmlEnum;
import com.rentavan.logging.Logger;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * ViewGroup that hosts axes docked to its edges, a plot area, and optional crosshair, legend and
 * series children. The ranges and touch handling of these parts are wired together each time the
 * chart is attached.
 */
public class Chart extends ViewGroup implements FinishInflateSource, SettingsChangedEvent.Handler,
CrosshairMovableEvent.CrosshairMovableHandler {

  /**
   * Chart child parameters: the edge a child docks to, if any, and how many pixels it takes there.
   * Width and height start as FILL_PARENT except in the (int, int) constructor.
   */
  public static class LayoutParams extends ViewGroup.LayoutParams {

    private static final int DEFAULT_DOCK_SIZE = 50;
    private static final int UNSET_SIZE = -1;

    private final Dock dock;
    private final int dockSize;
    // Set once the chart has filled a side that was not given an exact size, so that each later
    // size change fills it again.
    private boolean fillsWidth;
    private boolean fillsHeight;

    /**
     * FILL_PARENT and WRAP_CONTENT are the negative sentinel values; any other value, including 0,
     * counts as an exact pixel size.
     */
    public static boolean isExactSize(int dimension) {
      return dimension != ViewGroup.LayoutParams.FILL_PARENT
          && dimension != ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public LayoutParams() {
      super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      this.dock = Dock.NONE;
      this.dockSize = UNSET_SIZE;
    }

    public LayoutParams(Context context, AttributeSet attrs) {
      super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

      TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.sc_Chart_Layout);

      // -1 is the default when no dock attribute is given.
      int dock = styles.getInteger(R.styleable.sc_Chart_Layout_dock, UNSET_SIZE);
      this.dock = XmlEnum.Util.valueOf(Dock.class, dock, Dock.NONE);
      // Only children docked to an edge carry a size; it defaults to 50 pixels when dockSize is
      // absent.
      if (this.dock.isHorizontal() || this.dock.isVertical()) {
        this.dockSize = styles.getDimensionPixelSize(R.styleable.sc_Chart_Layout_dockSize,
            DEFAULT_DOCK_SIZE);
      } else {
        this.dockSize = UNSET_SIZE;
      }
      styles.recycle();
    }

    public LayoutParams(Dock dock, int dockSize) {
      super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
      this.dock = dock;
      if (dock.isHorizontal() || dock.isVertical()) {
        this.dockSize = dockSize;
      } else {
        this.dockSize = UNSET_SIZE;
      }
    }

    /**
     * Dock is inferred from which dimension is exact. For example (80, FILL_PARENT) docks LEFT
     * with size 80, and (FILL_PARENT, 40) docks BOTTOM with size 40. Both exact or both non-exact
     * gives NONE.
     */
    public LayoutParams(int width, int height) {
      super(width, height);
      // Special case for XML specified dimensions, which are inflated through the super 2 arg
      // constructor.
      if (isExactSize(width) && !isExactSize(height)) {
        this.dock = Dock.LEFT;
        this.dockSize = width;
      } else if (!isExactSize(width) && isExactSize(height)) {
        this.dock = Dock.BOTTOM;
        this.dockSize = height;
      } else {
        this.dock = Dock.NONE;
        this.dockSize = UNSET_SIZE;
      }
    }

    public Dock getDock() {
      return this.dock;
    }

    public int getDockSize() {
      return this.dockSize;
    }
  }

  /**
   * Chart-wide style resolved from XML attributes, then the sc_chartStyle theme attribute, then
   * sc_Default_Chart. Setters call setChanged so Chart can re-apply its background.
   */
  public static class Settings extends BaseSettings {

    private int backgroundColour;
    private int backgroundColourGradient;

    public Settings(final Context context, final AttributeSet attrs,
        final FinishInflateSource source) {
      super(context, attrs, source);
      TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
          R.styleable.sc_Chart_Style, R.attr.sc_chartStyle, R.style.sc_Default_Chart);
      this.backgroundColour = attributes.getColor(R.styleable.sc_Chart_Style_backgroundColour,
          Color.TRANSPARENT);
      this.backgroundColourGradient = attributes.getColor(
          R.styleable.sc_Chart_Style_backgroundColourGradient, Color.TRANSPARENT);
      // Both colours are copied out before the TypedArray is recycled, since it cannot be read
      // afterwards.
      attributes.recycle();
    }

    public int getBackgroundColour() {
      return this.backgroundColour;
    }

    public int getBackgroundColourGradient() {
      return this.backgroundColourGradient;
    }

    public Settings setBackgroundColour(final int backgroundColour) {
      this.backgroundColour = backgroundColour;
      setChanged();
      return this;
    }

    public Settings setBackgroundColourGradient(final int backgroundColourGradient) {
      this.backgroundColourGradient = backgroundColourGradient;
      setChanged();
      return this;
    }
  }

  /*
   * Inner class used to apply the chart's theme to anything created internally by the chart, and
   * to restore the original theme afterwards.
   */
  private class ThemeSwitcher {

    private final Context context;
    private final Resources.Theme chartTheme;
    private final Resources.Theme originalTheme;

    public ThemeSwitcher(final Context context, final Resources.Theme originalTheme) {
      this.context = context;
      this.originalTheme = originalTheme;
      // Copy of the context theme taken now, so later changes to the context theme do not reach
      // children created through applyChartTheme.
      this.chartTheme = context.getResources().newTheme();
      this.chartTheme.setTo(context.getTheme());
    }

    public Context applyChartTheme() {
      // This changes the shared context theme in place; every call must be followed by
      // restoreTheme once the child is built.
      this.context.getTheme().setTo(this.chartTheme);
      return this.context;
    }

    public void restoreTheme() {
      this.context.getTheme().setTo(this.originalTheme);
    }
  }

  /**
   * Compared against the current time in isExpired; once it is passed, every Chart constructor
   * throws.
   */
  private final static GregorianCalendar EXPIRY_DATE = new GregorianCalendar(2013, 3, 1);
  private static final String EXPIRED_MESSAGE = "Your RentaVan for Android CTP has expired and can no longer be used.";

  private static final int DEFAULT_PADDING = 10;

  private final ThemeSwitcher themeSwitcher;

  /**
   * One slot per Dock constant, so each position holds at most one axis; unused positions stay
   * null.
   */
  private final Axis[] axes = new Axis[Dock.values().length];

  private final DataSeriesRegistry seriesDataStore = new DataSeriesRegistry();
  private final HandlerRegistrations handlerRegistrations = new HandlerRegistrations();
  private final TouchEventManager touchEventsSource = new TouchEventManager();
  private final WatermarkImageView watermark;

  // Variables for axis range propagation.
  private RangeMetrics horizontalRange;
  private RangeMetrics verticalRange;

  private final Settings settings;

  /**
   * Only series with an id other than -1 are indexed here; seriesList holds every series in the
   * order added.
   */
  private final SparseArray<Series<?, ?, ?>> seriesById = new SparseArray<Series<?, ?, ?>>();
  private final ArrayList<Series<?, ?, ?>> seriesList = new ArrayList<Series<?, ?, ?>>();

  private HandlerManager handlerManager;
  private Crosshair crosshair;
  private PlotArea plotArea;
  private Legend legend;

  public Chart(final Context context) {
    this(context, null);
  }

  /**
   * The licence check runs before anything else, so an expired chart fails before any setup. The
   * original theme is copied before Settings or ThemeSwitcher touch the context.
   */
  public Chart(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    checkLicense();
    Resources.Theme originalTheme = context.getResources().newTheme();
    originalTheme.setTo(context.getTheme());
    this.settings = new Settings(context, attrs, this);
    this.settings.addChangedHandler(this);
    this.themeSwitcher = new ThemeSwitcher(context, originalTheme);
    // Reset the rotating resource index.
    ResourceIndexCycler.clear();
    // Settings must already exist here because applyBackground reads it.
    applyBackground();
    this.watermark = new WatermarkImageView(context);
  }

  @Override
  public HandlerRegistration addFinishInflateHandler(final ActionEvent.ActionHandler handler) {
    return getHandlerManager().addHandler(ActionEvent.TYPE, handler);
  }

  @Override
  public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
    // Virtual children are tracked by the chart but never become real ViewGroup children.
    if (!(child instanceof Chart.Virtual)) {
      super.addView(child, index, params);
    }
    // Runs for every child, so Virtual ones are still classified and registered.
    addChildView(child, generateLayoutParams(params));
  }

  @SuppressWarnings("unchecked")
  @Override
  public Chart.LayoutParams generateLayoutParams(final AttributeSet attrs) {
    return new Chart.LayoutParams(getContext(), attrs);
  }

  @SuppressWarnings("unchecked")
  public <T extends Axis> T getAxis(final Dock axisPosition) {
    // Unchecked cast: asking for the wrong Axis subtype fails with a ClassCastException at the
    // caller's assignment, not here.
    return (T) axisPosition.get(this.axes);
  }

  public Crosshair getCrosshair() {
    return this.crosshair;
  }

  public Legend getLegend() {
    // Created lazily under the chart theme when no Legend child was added.
    if (this.legend == null) {
      this.legend = new Legend(this.themeSwitcher.applyChartTheme(), null);
      this.themeSwitcher.restoreTheme();
    }
    return this.legend;
  }

  public PlotArea getPlotArea() {
    if (this.plotArea == null) {
      this.plotArea = new PlotArea(this.themeSwitcher.applyChartTheme(), null);
      this.themeSwitcher.restoreTheme();
    }
    return this.plotArea;
  }

  @SuppressWarnings("unchecked")
  public List<Series<?, ?, ?>> getSeries() {
    // Returns the internal list itself, not a copy.
    return this.seriesList;
  }

  /**
   * This method will <b>only</b> return a <b>single</b> instance of any Series that matches the type
   * specified. If there are multiple matches, then the Series that was added first will be
   * returned. If there are no matches, null will be returned.
   * <p>
   * 
   * @param type
   *          Series sub-type required.
   * @param <T>
   *          assignment-compatible Series subtype.
   * @return instance of type matching that specified (if any).
   */
  @SuppressWarnings("unchecked")
  public <T extends Series<?, ?, ?>> T getSeries(final Class<T> type) {
    for (Series<?, ?, ?> series : this.seriesList) {
      if (type.isAssignableFrom(series.getClass())) {
        return (T) series;
      }
    }
    return null;
  }

  /**
   * This method will return the Series that was declared with the id specified. If no Series matches
   * the id specified (including the default, -1), then null will be returned.
   * <p>
   * 
   * Note: it is safe to cast the result of this method call to the correct, expected type if you can
   * make a wider assumption about the type return based on the context of the call. In order to do
   * this, call the getSeries(int) method but do not assign it to a value - this will generate a
   * warning which you can override with <code>@SuppressWarnings("unchecked")</code>.
   * <p>
   * 
   * Alternatively, there is an override of this <code>getSeries</code> method that will do the
   * expected type checks for you -
   * {@link Chart#getSeries(Class)}.
   * <p>
   * 
   * @param id
   *          of the Series to retrieve.
   * @param <T>
   *          assignment-compatible Series subtype.
   * @return instance of type matching that specified (if any).
   */
  @SuppressWarnings("unchecked")
  public <T extends Series<?, ?, ?>> T getSeries(final int id) {
    // SparseArray.get returns null for absent keys; -1 is never stored, so it always yields null.
    return (T) this.seriesById.get(id);
  }

  public Settings getSettings() {
    return this.settings;
  }

  @Override
  public void onCrosshairMovable(final boolean movable) {
    for (int i = 0; i < this.axes.length; ++i) {
      // Axes are disabled while the crosshair is movable; unused dock positions hold no axis.
      if (this.axes[i] != null) {
        this.axes[i].setTouchEventsHandlerEnabled(!movable);
      }
    }
  }

  @Override
  public void onSettingsChanged() {
    applyBackground();
  }

  /**
   * Only the first horizontal and first vertical axis link touch handling and supply the range
   * metrics later handed to the plot area and crosshair. A missing dock, or one that is neither
   * horizontal nor vertical, throws XmlAttributeException.
   */
  private void addAxis(final Axis child, final Chart.LayoutParams layoutParams) {
    if (layoutParams != null && layoutParams.dock != null) {
      if (layoutParams.dock.isHorizontal() || layoutParams.dock.isVertical()) {
        if (layoutParams.dock.isHorizontal() && this.horizontalRange == null) {
          child.linkTouchEventsHandler();
          this.horizontalRange = child.createRangeMetrics();
        } else if (layoutParams.dock.isVertical() && this.verticalRange == null) {
          child.linkTouchEventsHandler();
          this.verticalRange = child.createRangeMetrics();
        }
        layoutParams.dock.set(this.axes, child);
        this.seriesDataStore.addRangeProvider(child);
        // A view's touch registration stays while it is in the chart, across detach and attach.
        this.touchEventsSource.registerView(child);

      } else {
        throw new XmlAttributeException(Axis.class, "dock", "invalid");
      }
    } else {
      throw new XmlAttributeException(Axis.class, "dock", "missing");
    }
  }

  private void addCrosshair(final Crosshair child) {
    // checkSingle compares against the current field, so it must run before the field is assigned.
    XmlConfigurationException.checkSingle(child, this.crosshair, getClass(), Crosshair.class);
    this.crosshair = child;
    this.touchEventsSource.registerView(child);
    this.touchEventsSource.addTouchHandler(child);
  }

  private void addLegend(final Legend child) {
    XmlConfigurationException.checkSingle(child, this.legend, getClass(), Legend.class);
    this.legend = child;
    // View needs explicit touch events picked through.
    this.legend.setTouchEventsSource(this.touchEventsSource);
    this.touchEventsSource.registerView(child);
  }

  private void addPlotArea(final PlotArea child) {
    XmlConfigurationException.checkSingle(child, this.plotArea, getClass(), PlotArea.class);
    this.plotArea = child;
    // View needs explicit touch events picked through.
    this.plotArea.setTouchEventsSource(this.touchEventsSource);
    this.touchEventsSource.registerView(child);
  }

  /**
   * An id of -1 means none. Such a series still joins the data store and seriesList, but
   * getSeries(int) cannot find it.
   */
  private void addSeries(final Series<?, ?, ?> child) {
    if (child.getId() == -1) {
      Logger.debug(getClass(), "Having no id on a child will make Data Series retrieval hard");
    }
    child.initialiseSeries(this.seriesDataStore);
    this.seriesList.add(child);
    if (child.getId() != -1) {
      this.seriesById.put(child.getId(), child);
    }
  }

  /*
   * Matches each child View to how it is used within the chart.
   */
  private void addChildView(final View child, final Chart.LayoutParams layoutParams) {
    // Children of any other type get no chart role.
    if (child instanceof Axis) {
      addAxis((Axis) child, layoutParams);
    } else if (child instanceof PlotArea) {
      addPlotArea((PlotArea) child);
    } else if (child instanceof Series) {
      addSeries((Series<?, ?, ?>) child);
    } else if (child instanceof Legend) {
      addLegend((Legend) child);
    } else if (child instanceof Crosshair) {
      addCrosshair((Crosshair) child);
    }
  }

  /**
   * Runs on every attach. getPlotArea and getLegend create defaults when none were added, so both
   * always exist; the crosshair stays optional.
   */
  private void setUpChart() {
    PlotArea plotArea = getPlotArea();
    Crosshair crosshair = getCrosshair();
    Legend legend = getLegend();

    // Attaching goes through this class's addView, so the view is also classified by addChildView.
    attachIfDetached(plotArea);
    if (crosshair != null) {
      attachIfDetached(crosshair);
    }
    attachIfDetached(legend);

    // The Axes share the PlotArea's animation controller.
    AnimatorGroup chartAnimators = plotArea.getAnimationController();
    // Link the Axes and the PlotArea (via touch events handler).
    for (Axis axis : this.axes) {
      if (axis != null) {
        axis.setChartAnimator(chartAnimators);
        // Each registration is kept so that removeHandlers can undo it on detach.
        this.handlerRegistrations.add(this.touchEventsSource.addHandler(axis.getTouchEventsHandler(),
            getPlotArea().getTouchEventBounds()));
      }
    }

    // Hand the legend data of the registered Series to the Legend.
    LegendData legendData = this.seriesDataStore.getLegendData();
    legend.setData(legendData);

    // Send the Ranges to the PlotArea.
    plotArea.updateRanges(this.horizontalRange, this.verticalRange);
    // Pass through the list of Series to draw.
    plotArea.setSeriesRenderersProviders(this.seriesList);

    if (crosshair != null) {
      crosshair.createSeriesCrosshairs(this.seriesDataStore);
      crosshair.setRangeMetrics(this.horizontalRange, this.verticalRange);
      this.handlerRegistrations.add(crosshair.addMovableHandler(this));
    }

    // Added last, so it is the topmost child in drawing order.
    attachIfDetached(this.watermark);
  }

  private void attachIfDetached(final View child) {
    // Children already inside this chart, such as those declared in XML, are not added a second
    // time.
    if (child.getParent() == null) {
      addView(child);
    }
  }

  private void checkLicense() {
    if (isExpired()) {
      Logger.error(Chart.EXPIRED_MESSAGE);
      // Logged and thrown so an expired chart fails at construction instead of drawing.
      throw new RentaVanException(Chart.EXPIRED_MESSAGE);
    }
  }

  /**
   * A transparent primary colour leaves the view background untouched. A non-transparent gradient
   * colour draws a top-to-bottom gradient from the primary colour to it.
   */
  private void applyBackground() {
    if (this.settings.getBackgroundColour() != Color.TRANSPARENT) {
      if (this.settings.getBackgroundColourGradient() != Color.TRANSPARENT) {
        int[] colours = new int[] { this.settings.getBackgroundColour(),
            this.settings.getBackgroundColourGradient() };
        Drawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colours);
        // Dithering reduces visible banding in the gradient.
        gradient.setDither(true);
        setBackgroundDrawable(gradient);
      } else {
        setBackgroundColor(this.settings.getBackgroundColour());
      }
    }
  }

  private void removeHandlers() {
    this.handlerRegistrations.removeHandler();
  }

  private HandlerManager getHandlerManager() {
    if (this.handlerManager == null) {
      this.handlerManager = new HandlerManager();
    }
    return this.handlerManager;
  }

  private int getDockedSize(final Dock axisPosition) {
    int size = 0;

    Axis axis = axisPosition.get(this.axes);
    if (axis != null) {
      // The cast relies on checkLayoutParams accepting only Chart.LayoutParams. A position with no
      // axis contributes 0.
      Chart.LayoutParams layout = (Chart.LayoutParams) axis.getLayoutParams();
      size = layout.getDockSize();
    }
    return size;
  }

  private boolean isExpired() {
    GregorianCalendar today = new GregorianCalendar();
    if (today.after(Chart.EXPIRY_DATE)) {
      return true;
    }
    return false;
  }

  /**
   * Uses the sizes measureAxis stored. Horizontal axes start right of the LEFT dock, and vertical
   * axes start below the TOP dock. Only BOTTOM is shifted down by the TOP dock and only RIGHT is
   * shifted across by the LEFT dock. For example, a BOTTOM axis of width 340 and height 300 with
   * LEFT dock 60 and no TOP axis lays out at (60, 0, 400, 300).
   */
  private void layoutAxis(final Dock axisPosition) {
    Axis axis = axisPosition.get(this.axes);

    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    if (axis != null) {
      ViewGroup.LayoutParams layout = axis.getLayoutParams();
      if (axisPosition.isHorizontal()) {
        left = getDockedSize(Dock.LEFT);
        right = left + layout.width;
        if (axisPosition == Dock.BOTTOM) {
          top = getDockedSize(Dock.TOP);
        }
        bottom = top + layout.height;
      } else if (axisPosition.isVertical()) {
        top = getDockedSize(Dock.TOP);
        bottom = top + layout.height;
        if (axisPosition == Dock.RIGHT) {
          left = getDockedSize(Dock.LEFT);
        }
        right = left + layout.width;
      }
      axis.layout(left, top, right, bottom);
    }
  }

  /*
   * Specific method for legend layout: places the legend at the top right of the plot area.
   */
  private void layoutLegend() {
    Legend legend = getLegend();

    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    ViewGroup.LayoutParams plotAreaLayout = getPlotArea().getLayoutParams();

    // Leave padding on each side of the plot area.
    int maximumWidth = plotAreaLayout.width - 2 * Chart.DEFAULT_PADDING;
    int maximumHeight = plotAreaLayout.height - 2 * Chart.DEFAULT_PADDING;

    // Measure the legend size.
    int legendWidthSpec = MeasureSpec.makeMeasureSpec(maximumWidth, MeasureSpec.AT_MOST);
    int legendHeightSpec = MeasureSpec.makeMeasureSpec(maximumHeight, MeasureSpec.AT_MOST);
    legend.measure(legendWidthSpec, legendHeightSpec);
    int legendWidth = legend.getMeasuredWidth();
    int legendHeight = legend.getMeasuredHeight();

    // Layout at the top right of the plot area.
    right = getDockedSize(Dock.LEFT) + plotAreaLayout.width - DEFAULT_PADDING;
    // With LEFT dock 60 and plot width 340, the right edge is 60 + 340 - 10 = 390; the legend
    // extends leftwards from there by its measured width.
    left = right - legendWidth;
    top = getDockedSize(Dock.TOP) + DEFAULT_PADDING;
    bottom = top + legendHeight;

    legend.layout(left, top, right, bottom);
  }

  /**
   * Places the view at the inner corner of the LEFT and TOP docks, using the size measureOverlay
   * stored.
   */
  private void layoutOverlay(final View view) {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    ViewGroup.LayoutParams layout = view.getLayoutParams();

    left = getDockedSize(Dock.LEFT);
    right = left + layout.width;
    top = getDockedSize(Dock.TOP);
    bottom = top + layout.height;

    view.layout(left, top, right, bottom);
  }

  /*
   * Specific method for watermark layout: places the watermark at the top left of the plot area.
   */
  private void layoutWatermark() {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;

    ViewGroup.LayoutParams plotAreaLayout = getPlotArea().getLayoutParams();

    // Leave padding on each side of the plot area.
    int maximumWidth = plotAreaLayout.width - 2 * Chart.DEFAULT_PADDING;
    int maximumHeight = plotAreaLayout.height - 2 * Chart.DEFAULT_PADDING;

    // Measure the watermark size.
    int watermarkWidthSpec = MeasureSpec.makeMeasureSpec(maximumWidth, MeasureSpec.AT_MOST);
    int watermarkHeightSpec = MeasureSpec.makeMeasureSpec(maximumHeight, MeasureSpec.AT_MOST);
    this.watermark.measure(watermarkWidthSpec, watermarkHeightSpec);
    int watermarkWidth = this.watermark.getMeasuredWidth();
    int watermarkHeight = this.watermark.getMeasuredHeight();

    left = getDockedSize(Dock.LEFT) + DEFAULT_PADDING;
    top = getDockedSize(Dock.TOP) + DEFAULT_PADDING;
    right = left + watermarkWidth;
    bottom = top + watermarkHeight;

    // Layout at the top left of the plot area.
    this.watermark.layout(left, top, right, bottom);
  }

  /**
   * Fills only non-exact dimensions, subtracting the docks on the other edges but not the axis's
   * own. For example, in a 400 by 300 chart with LEFT dock 60 and BOTTOM dock 50, the BOTTOM axis
   * gets 340 by 300 and the LEFT axis gets 400 by 250.
   */
  private void measureAxis(final Dock axisPosition, final int width, final int height) {
    Axis axis = axisPosition.get(this.axes);
    if (axis != null) {
      Chart.LayoutParams layout = (Chart.LayoutParams) axis.getLayoutParams();
      layout.fillsWidth |= !Chart.LayoutParams.isExactSize(layout.width);
      layout.fillsHeight |= !Chart.LayoutParams.isExactSize(layout.height);
      if (layout.fillsWidth) {
        int left = axisPosition == Dock.LEFT ? 0 : getDockedSize(Dock.LEFT);
        int right = axisPosition == Dock.RIGHT ? 0 : getDockedSize(Dock.RIGHT);
        layout.width = width - left - right;
      }
      if (layout.fillsHeight) {
        int top = axisPosition == Dock.TOP ? 0 : getDockedSize(Dock.TOP);
        int bottom = axisPosition == Dock.BOTTOM ? 0 : getDockedSize(Dock.BOTTOM);
        layout.height = height - top - bottom;
      }
    }
  }

  /**
   * Non-exact dimensions become the space left inside all four docks. In the 400 by 300 example
   * that is 340 by 250, laid out at (60, 0, 400, 250).
   */
  private void measureOverlay(final View view, final int width, final int height) {
    Chart.LayoutParams layout = (Chart.LayoutParams) view.getLayoutParams();
    layout.fillsWidth |= !Chart.LayoutParams.isExactSize(layout.width);
    layout.fillsHeight |= !Chart.LayoutParams.isExactSize(layout.height);
    if (layout.fillsWidth) {
      layout.width = width - getDockedSize(Dock.LEFT) - getDockedSize(Dock.RIGHT);
    }
    if (layout.fillsHeight) {
      layout.height = height - getDockedSize(Dock.TOP) - getDockedSize(Dock.BOTTOM);
    }
  }

  @Override
  protected boolean checkLayoutParams(final ViewGroup.LayoutParams layoutParams) {
    // Rejecting other params makes ViewGroup convert them through generateLayoutParams, so stored
    // children carry Chart.LayoutParams.
    return super.checkLayoutParams(layoutParams) && (layoutParams instanceof Chart.LayoutParams);
  }

  @Override
  protected Chart.LayoutParams generateDefaultLayoutParams() {
    return new Chart.LayoutParams();
  }

  @Override
  protected Chart.LayoutParams generateLayoutParams(final ViewGroup.LayoutParams layoutParams) {
    // Existing Chart.LayoutParams are reused as the same instance. Others have their dock inferred
    // from width and height.
    Chart.LayoutParams result;
    if (layoutParams == null) {
      result = generateDefaultLayoutParams();
    } else {
      if (layoutParams instanceof Chart.LayoutParams) {
        result = (Chart.LayoutParams) layoutParams;
      } else {
        result = new Chart.LayoutParams(layoutParams.width, layoutParams.height);
      }
    }
    return result;
  }

  @Override
  protected void onAttachedToWindow() {
    // setUpChart runs on every attach; the handlers it registers are removed in
    // onDetachedFromWindow.
    super.onAttachedToWindow();
    setUpChart();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeHandlers();
  }

  @Override
  protected void onFinishInflate() {
    // Finish-inflate handlers fire after the XML children have been added and before the chart is
    // attached.
    getHandlerManager().fireHandlers(new ActionEvent());
    super.onFinishInflate();
  }

  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right,
      final int bottom) {
    // Axes and overlays are placed only when the chart's bounds change. Their sizes were written
    // into LayoutParams by onSizeChanged, which the framework calls before onLayout.
    if (changed) {
      // Lay out axes first so that they define the layout of the view.
      for (Dock axisPosition : Dock.values()) {
        layoutAxis(axisPosition);
      }
      // Lay out plot within the axes.
      layoutOverlay(getPlotArea());
      // Crosshair over the same area as the plot.
      Crosshair crosshair = getCrosshair();
      if (crosshair != null) {
        layoutOverlay(crosshair);
      }
    }
    // Legend positioned on top of the plot.
    layoutLegend();

    // The legend and watermark are measured and placed on every layout pass, changed or not.
    layoutWatermark();
  }

  @Override
  protected void onSizeChanged(final int width, final int height, final int oldWidth,
      final int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    for (Dock axisPosition : Dock.values()) {
      measureAxis(axisPosition, width, height);
    }
    measureOverlay(getPlotArea(), width, height);
    Crosshair crosshair = getCrosshair();
    if (crosshair != null) {
      measureOverlay(crosshair, width, height);
    }
  }

  public interface Virtual {
    // Marker interface to indicate that the implementor should not be passed to the ViewGroup
    // controller
  }
}
