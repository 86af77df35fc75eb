/*
 * Checks that a line's shader uniforms follow the horizontal display range. After the first frame
 * the shaders see the full data. A range that is changed and announced between frames reaches the
 * draw of the next frame.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertEquals;

import com.rentavan.chart.axis.XAxis;
import com.rentavan.chart.axis.YAxis;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.implementation.XYDataSeriesItemImpl;
import com.rentavan.chart.series.Line;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class PlotAreaTest {

  @Test
  public void aNewDisplayRangeReachesTheShadersOnTheNextFrame() throws Exception {
    ChartParts parts = new ChartParts();
    parts.dock(new XAxis(parts.context), Dock.BOTTOM, 40);
    parts.dock(new YAxis(parts.context), Dock.LEFT, 60);
    XYDataSeries data = parts.series(new Line(parts.context)).getDataSeries();
    data.add(new XYDataSeriesItemImpl(0, 0));
    data.add(new XYDataSeriesItemImpl(10, 10));
    parts.showData();
    parts.plot(400, 300);
    parts.frame();
    GlRecorder.Draw first = GlRecorder.draws.get(0);
    // With the display showing all of 0..10, the left edge is GL -1 and the zoom is 1.
    assertEquals(-1, first.uniforms.get("minX"), 1e-6f);
    assertEquals(1, first.uniforms.get("zoomX"), 1e-6f);

    // Every frame draws what was built, once.
    parts.frame();
    assertEquals(1, GlRecorder.draws.size());

    // Showing 5..10 of 0..10: the display starts mid-way in GL units and spans half the data.
    parts.horizontal.getDisplayRange().setRange(5, 10).notifyHasChanged();
    parts.frame();
    GlRecorder.Draw zoomed = GlRecorder.draws.get(0);
    assertEquals(0, zoomed.uniforms.get("minX"), 1e-6f);
    assertEquals(0.5f, zoomed.uniforms.get("zoomX"), 1e-6f);
    // The vertical range is left alone, so minY stays at -1.
    assertEquals(-1, zoomed.uniforms.get("minY"), 1e-6f);
  }
}
