package com.rentavan.chart;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentavan.chart.axis.Axis;
import com.rentavan.chart.data.DataSeriesRegistry;
import com.rentavan.chart.events.TouchEventManager;
import com.rentavan.chart.range.RangeMetrics;
import com.rentavan.chart.renderer.ChartRenderer;
import com.rentavan.chart.series.Series;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Joins a chart's parts the way Chart.addChildView and Chart.setUpChart do (a Chart itself cannot
 * be built: its licence has expired), and calls the plot area's GL callbacks in the host's place.
 */
public class ChartParts {

  public final Context context = RuntimeEnvironment.getApplication();
  public final DataSeriesRegistry registry = new DataSeriesRegistry();
  public final List<Series<?, ?, ?>> series = new ArrayList<>();
  public final List<Axis> axes = new ArrayList<>();
  public final TouchEventManager touch = new TouchEventManager();
  public RangeMetrics horizontal;
  public RangeMetrics vertical;
  public PlotArea plotArea;
  public ChartRenderer renderer;

  /** As Chart.addAxis: the first horizontal and vertical axes link touch and give the metrics. */
  public <T extends Axis> T dock(T axis, Dock dock, int size) {
    axis.setLayoutParams(new Chart.LayoutParams(dock, size));
    if (dock.isHorizontal() && horizontal == null) {
      axis.linkTouchEventsHandler();
      horizontal = axis.createRangeMetrics();
    } else if (dock.isVertical() && vertical == null) {
      axis.linkTouchEventsHandler();
      vertical = axis.createRangeMetrics();
    }
    registry.addRangeProvider(axis);
    axes.add(axis);
    return axis;
  }

  /** As Chart.addSeries. */
  public <T extends Series<?, ?, ?>> T series(T child) {
    child.initialiseSeries(registry);
    series.add(child);
    return child;
  }

  /** Shows each linked axis' whole data range, as an axis does when it is attached. */
  public void showData() {
    for (Axis axis : axes) {
      if (axis.isTouchEventsHandlerLinked()) {
        Dock dock = ((Chart.LayoutParams) axis.getLayoutParams()).getDock();
        RangeMetrics metrics = dock.isHorizontal() ? horizontal : vertical;
        metrics.getDisplayRange().setRange(axis.getRange()).notifyHasChanged();
      }
    }
  }

  /**
   * As Chart lays out its axes and plot area and Chart.setUpChart joins them: the plot area gets the
   * touch source, ranges and series, the axes the chart animator and their touch registrations;
   * then the surface callbacks. Each axis here spans the whole plot.
   */
  public ChartRenderer plot(int width, int height) throws InterruptedException {
    plotArea = new PlotArea(context);
    plotArea.layout(0, 0, width, height);
    plotArea.setTouchEventsSource(touch);
    for (Axis axis : axes) {
      axis.layout(0, 0, width, height);
      axis.setChartAnimator(plotArea.getAnimationController());
      touch.addHandler(axis.getTouchEventsHandler(), plotArea.getTouchEventBounds());
    }
    plotArea.updateRanges(horizontal, vertical);
    plotArea.setSeriesRenderersProviders(series);
    CountDownLatch queued = new CountDownLatch(1);
    plotArea.queueEvent(queued::countDown);
    assertTrue(queued.await(5, TimeUnit.SECONDS));
    renderer = ReflectionHelpers.getField(plotArea, "renderer");
    renderer.onSurfaceCreated(null, null);
    renderer.onSurfaceChanged(null, width, height);
    return renderer;
  }

  /** One frame, with only its own draw calls recorded. */
  public void frame() {
    GlRecorder.reset();
    renderer.onDrawFrame(null);
  }
}
