package com.rentavan.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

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
public class LineTest {

  @Test
  public void theLineHasAVertexPerPointAndFillAndPointsOnlyWhenShown() throws Exception {
    ChartParts parts = new ChartParts();
    parts.dock(new XAxis(parts.context), Dock.BOTTOM, 40);
    parts.dock(new YAxis(parts.context), Dock.LEFT, 60);
    Line line = parts.series(new Line(parts.context));
    XYDataSeries data = line.getDataSeries();
    data.add(new XYDataSeriesItemImpl(0, 0));
    data.add(new XYDataSeriesItemImpl(5, 10));
    data.add(new XYDataSeriesItemImpl(10, 5));
    parts.showData();
    parts.plot(400, 300);
    parts.frame();

    assertEquals(1, GlRecorder.draws.size());
    GlRecorder.Draw strip = GlRecorder.draws(GLES20.GL_LINE_STRIP).get(0);
    assertEquals(3, strip.count);
    float[] xy = strip.attributes.get("a_position");
    assertArrayEquals(new float[] {-1, -1, 1, 0, 1, 1, 1, 0, 1}, xy, 1e-6f);

    line.getSettings().setShowFill(true).setShowPoint(true);
    line.getSettings().notifyHasChanged();
    parts.frame();

    assertEquals(1, GlRecorder.draws(GLES20.GL_LINE_STRIP).size());
    GlRecorder.Draw fill = GlRecorder.draws(GLES20.GL_TRIANGLES).get(0);
    assertEquals(12, fill.count);
    assertEquals(6 * 3, fill.attributes.get("a_position").length);
    GlRecorder.Draw points = GlRecorder.draws(GLES20.GL_POINTS).get(0);
    assertEquals(3, points.count);
    assertTrue(points.uniforms.get("pointSize") > 0);
  }
}
