/*
 * Checks pan, pinch zoom, fling, snap-back, double tap and tap selection on a line chart by
 * feeding synthetic MotionEvents to the touch handler of ChartParts. The @Before method plots
 * three items over 0..100 in a 400 by 300 plot. event and twoFingers build one- and two-pointer
 * events timed from the last ACTION_DOWN. awaitAnimations blocks until the renderer's animator
 * stops, so the settled horizontal display range can be asserted.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.rentavan.chart.axis.Axis;
import com.rentavan.chart.axis.XAxis;
import com.rentavan.chart.axis.YAxis;
import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.implementation.XYDataSeriesItemImpl;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.events.Move2Events;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.series.Line;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class TouchTest {

  private final ChartParts parts = new ChartParts();
  private Line line;
  /**
   * Items the tap tests aim at: top at (50, 100) is the plot's top centre, and right at (100, 50)
   * is the middle of its right edge.
   */
  private XYDataSeriesItemImpl top;
  private XYDataSeriesItemImpl right;
  /**
   * Uptime of the latest ACTION_DOWN; every later event is stamped relative to it.
   */
  private long downTime;

  /** A 400 by 300 plot of 0..100 on both axes: 4 pixels a unit across, 3 up. */
  @Before
  public void aLineChart() throws Exception {
    parts.dock(new XAxis(parts.context), Dock.BOTTOM, 40);
    parts.dock(new YAxis(parts.context), Dock.LEFT, 60);
    line = parts.series(new Line(parts.context));
    XYDataSeries data = line.getDataSeries();
    data.add(new XYDataSeriesItemImpl(0, 0));
    data.add(top = new XYDataSeriesItemImpl(50, 100));
    data.add(right = new XYDataSeriesItemImpl(100, 50));
    parts.showData();
    parts.plot(400, 300);
  }

  private BaseRange display() {
    return parts.horizontal.getDisplayRange();
  }

  private void event(int action, long at, float x, float y) {
    if (action == MotionEvent.ACTION_DOWN) {
      // Only a down restarts the gesture clock, so the at offsets of the events that follow are
      // milliseconds after that down.
      downTime = SystemClock.uptimeMillis();
    }
    MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, x, y, 0);
    parts.touch.dispatchTouchEvent(event);
    // Recycling returns the dispatched event to the platform's pool.
    event.recycle();
  }

  private void twoFingers(int action, long at, float x0, float x1) {
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
    float[] xs = {x0, x1};
    for (int i = 0; i < 2; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      // Pointer ids 0 and 1 match the pointer indices packed into the action codes.
      properties[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xs[i];
      // Both fingers share y 150, so a pinch only spreads them across.
      coords[i].y = 150;
    }
    MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, 2, properties, coords,
        0, 0, 1, 1, 0, 0, 0, 0);
    parts.touch.dispatchTouchEvent(event);
    event.recycle();
  }

  private void tap(float x, float y) {
    event(MotionEvent.ACTION_DOWN, 0, x, y);
    event(MotionEvent.ACTION_UP, 50, x, y);
  }

  private void awaitAnimations() throws InterruptedException {
    // Polls every 20 ms for up to five seconds; the final assert fails rather than hangs if the
    // animations keep running.
    long end = System.currentTimeMillis() + 5000;
    while (parts.renderer.getAnimator().isRunning() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertFalse(parts.renderer.getAnimator().isRunning());
  }

  private void assertDisplay(float min, float max) {
    assertEquals(min, display().getMin(), 1e-3f);
    assertEquals(max, display().getMax(), 1e-3f);
  }

  @Test
  public void aDragMovesTheDisplayRangeByTheDraggedDistance() throws Exception {
    display().setRange(20, 70).notifyHasChanged();
    event(MotionEvent.ACTION_DOWN, 0, 300, 150);
    event(MotionEvent.ACTION_MOVE, 500, 260, 150);
    event(MotionEvent.ACTION_UP, 600, 260, 150);
    awaitAnimations();
    // 40 pixels at 8 a unit: the range follows the finger by 5.
    assertDisplay(25, 75);
  }

  @Test
  public void spreadingTwoFingersZoomsInAboutTheirCentre() throws Exception {
    event(MotionEvent.ACTION_DOWN, 0, 160, 150);
    // Pointer index 1 is packed into the action so that the second finger is the one going down.
    twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 160, 240);
    twoFingers(MotionEvent.ACTION_MOVE, 500, 120, 280);
    twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 600, 120, 280);
    event(MotionEvent.ACTION_UP, 700, 120, 150);
    awaitAnimations();
    // Twice as far apart about pixel 200, i.e. 50: half the range around it.
    assertDisplay(25, 75);
    // With no vertical spread, the vertical range keeps its minimum of 0.
    assertEquals(0, parts.vertical.getDisplayRange().getMin(), 1e-3f);
  }

  /** Records two-finger starts and stops, in order. */
  private static class TwoFingerEvents implements Move2Events.Move2StartHandler, Move2Events.Move2StopHandler {
    /**
     * Entries are appended in call order, so the assert also checks that start comes before stop.
     */
    final List<String> seen = new ArrayList<>();

    @Override
    public void onMove2Start(Vector2 position1, Vector2 position2) {
      seen.add("start");
    }

    @Override
    public void onMove2Stop(Vector2 position1, Vector2 position2) {
      seen.add("stop");
    }
  }

  @Test
  public void aSecondFingerStartsATwoFingerGestureAndLiftingItStillStopsIt() throws Exception {
    TwoFingerEvents events = new TwoFingerEvents();
    parts.touch.addHandler(events);
    event(MotionEvent.ACTION_DOWN, 0, 160, 150);
    twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 160, 240);
    // Lifting the second finger while the first stays down must still end the two-finger gesture.
    twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 160, 240);
    event(MotionEvent.ACTION_UP, 200, 160, 150);
    assertEquals(Arrays.asList("start", "stop"), events.seen);
  }

  @Test
  public void aFastFlickKeepsTheRangeMoving() throws Exception {
    display().setRange(20, 70).notifyHasChanged();
    event(MotionEvent.ACTION_DOWN, 0, 300, 150);
    event(MotionEvent.ACTION_MOVE, 10, 280, 150);
    event(MotionEvent.ACTION_MOVE, 20, 260, 150);
    event(MotionEvent.ACTION_MOVE, 30, 240, 150);
    event(MotionEvent.ACTION_UP, 40, 240, 150);
    float released = display().getMin();
    // At release the finger has moved 60 pixels left at 8 pixels a unit, so the minimum is 20 +
    // 7.5.
    assertEquals(27.5f, released, 1e-3f);
    awaitAnimations();
    // The fling keeps moving the range by more than 5 units after release, without passing the
    // data's maximum of 100.
    assertTrue(display().getMin() > released + 5);
    assertTrue(display().getMax() <= 100);
  }

  @Test
  public void aDragPastTheLimitSnapsBack() throws Exception {
    event(MotionEvent.ACTION_DOWN, 0, 200, 150);
    event(MotionEvent.ACTION_MOVE, 500, 240, 150);
    // 40 pixels right at 4 pixels a unit: while the finger is down, the range may go 10 units past
    // the data's start.
    assertDisplay(-10, 90);
    event(MotionEvent.ACTION_UP, 600, 240, 150);
    awaitAnimations();
    // After release the range animates back to 0..100.
    assertDisplay(0, 100);
  }

  @Test
  public void aDoubleTapResetsTheScale() throws Exception {
    display().setRange(20, 70).notifyHasChanged();
    tap(200, 150);
    // Two taps 30 ms apart form a double tap, and the reset is checked without waiting for
    // animations.
    Thread.sleep(30);
    tap(200, 150);
    assertDisplay(0, 100);
  }

  @Test
  public void aTapSelectsThePointUnderIt() throws Exception {
    DataSeries.Settings<?> settings = line.getSettings().getDataSeries();
    settings.setSelectionMode(DataSeries.SelectionMode.POINT);
    // Pixel (200, 1) is value 50 across and almost 100 up, which is the top point.
    tap(200, 1);
    assertTrue(top.isSelected());
    // The 300 ms pause keeps consecutive taps from counting as a double tap, which would reset the
    // scale.
    Thread.sleep(300);
    // (399, 150) lands on the right point, and in point mode it replaces the previous selection.
    tap(399, 150);
    assertTrue(right.isSelected());
    assertFalse(top.isSelected());

    settings.setSelectionMode(DataSeries.SelectionMode.MULTI_POINT);
    Thread.sleep(300);
    tap(200, 1);
    assertTrue(top.isSelected());
    // Multi-point mode adds the top point without clearing the right one.
    assertTrue(right.isSelected());
  }

  @Test
  public void aTapFindsItsPointWhenTheValueAxisIsZoomed() throws Exception {
    line.getSettings().getDataSeries().setSelectionMode(DataSeries.SelectionMode.POINT);
    // Showing 50..100 up the plot: the top point is still drawn at the top edge.
    parts.vertical.getDisplayRange().setRange(50, 100).notifyHasChanged();
    tap(200, 1);
    assertTrue(top.isSelected());
    // With 50..100 shown, the right point's value of 50 sits on the bottom edge, far from the tap.
    assertFalse(right.isSelected());
  }

  @Test
  public void aTapThatSelectsAPointLeavesTheAxesPanning() throws Exception {
    // The crosshair joined as Chart joins it: the axes stop panning while it is movable.
    Crosshair crosshair = new Crosshair(parts.context, null);
    parts.touch.addTouchHandler(crosshair);
    crosshair.createSeriesCrosshairs(parts.registry);
    crosshair.addMovableHandler(movable -> {
      for (Axis axis : parts.axes) {
        // The axes ignore touch while the crosshair is movable, so a pan reaches them only when it
        // is not.
        axis.setTouchEventsHandlerEnabled(!movable);
      }
    });
    line.getSettings().getDataSeries().setSelectionMode(DataSeries.SelectionMode.POINT);
    display().setRange(20, 70).notifyHasChanged();
    // With 20..70 shown at 8 pixels a unit, pixel 240 is value 50, which is the top point.
    tap(240, 1);
    assertTrue(top.isSelected());
    assertFalse(crosshair.isMovable());

    Thread.sleep(300);
    event(MotionEvent.ACTION_DOWN, 0, 300, 150);
    event(MotionEvent.ACTION_MOVE, 500, 260, 150);
    event(MotionEvent.ACTION_UP, 600, 260, 150);
    awaitAnimations();
    // The crosshair stays fixed after the selecting tap, so the axes still pan: 40 pixels left
    // shifts 20..70 to 25..75.
    assertDisplay(25, 75);
  }
}
