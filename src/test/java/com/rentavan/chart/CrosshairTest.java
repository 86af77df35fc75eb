/*
 * Drives a crosshair through a long press on a line chart. The crosshair is wired as Chart would
 * wire it, a down event is dispatched, and the code polls until the movable handler reports true.
 * It then checks the two lines drawn on a recording canvas, checks that turning the line setting
 * off draws none, and checks that the up event ends with a report of false.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.rentavan.chart.axis.XAxis;
import com.rentavan.chart.axis.YAxis;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.implementation.XYDataSeriesItemImpl;
import com.rentavan.chart.series.Line;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class CrosshairTest {

  @Test
  public void aLongPressStandsItOnTheNearestPointMovableUntilReleased() throws Exception {
    ChartParts parts = new ChartParts();
    parts.dock(new XAxis(parts.context), Dock.BOTTOM, 40);
    parts.dock(new YAxis(parts.context), Dock.LEFT, 60);
    XYDataSeries data = parts.series(new Line(parts.context)).getDataSeries();
    data.add(new XYDataSeriesItemImpl(0, 0));
    data.add(new XYDataSeriesItemImpl(50, 100));
    data.add(new XYDataSeriesItemImpl(100, 50));
    parts.showData();
    // As Chart.addCrosshair, Chart.setUpChart and then Chart.onLayout.
    Crosshair crosshair = new Crosshair(parts.context, null);
    // The crosshair is registered with the touch manager before plot; series crosshairs, range
    // metrics and layout follow once the plot renderer exists.
    parts.touch.registerView(crosshair);
    parts.touch.addTouchHandler(crosshair);
    parts.plot(400, 300);
    crosshair.createSeriesCrosshairs(parts.registry);
    crosshair.setRangeMetrics(parts.horizontal, parts.vertical);
    List<Boolean> movable = new CopyOnWriteArrayList<>();
    crosshair.addMovableHandler(movable::add);
    crosshair.layout(0, 0, 400, 300);

    long down = SystemClock.uptimeMillis();
    // The press is at (190, 40) pixels in a 400 by 300 plot, which is about x 47.5 and y 86.7 on
    // the 0..100 data ranges, so the nearest point is (50, 100).
    parts.touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 190, 40, 0));
    long end = System.currentTimeMillis() + 5000;
    // The long press is recognised only after a delay, so the code polls every 20 ms for up to 5
    // seconds before checking the latest report.
    while (!movable.contains(true) && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    assertEquals(true, movable.get(movable.size() - 1));

    // The point at 50, 100 is drawn at 200 across, at the top.
    RecordingCanvas canvas = new RecordingCanvas();
    crosshair.draw(canvas);
    assertEquals(2, canvas.lines.size());
    // First line: horizontal, from the left edge to x 200 at the top. The value 50 of 0..100 lands
    // at 200 of 400 pixels.
    assertArrayEquals(new float[] {0, 0, 200, 0}, canvas.lines.get(0), 1e-3f);
    // Second line: vertical at x 200, from the bottom (300) up to the point at the top.
    assertArrayEquals(new float[] {200, 300, 200, 0}, canvas.lines.get(1), 1e-3f);
    // The setting only takes effect once notifyHasChanged is called; after that, draw records no
    // lines.
    crosshair.getSettings().setShowLine(false).notifyHasChanged();
    RecordingCanvas hidden = new RecordingCanvas();
    crosshair.draw(hidden);
    assertTrue(hidden.lines.isEmpty());

    // Lifting the finger 1200 ms after the press must leave true followed by false as the last two
    // reports.
    parts.touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 190, 40, 0));
    assertEquals(Arrays.asList(true, false), movable.subList(movable.size() - 2, movable.size()));
  }
}
