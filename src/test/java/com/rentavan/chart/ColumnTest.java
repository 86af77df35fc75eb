package com.rentavan.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import com.rentavan.chart.axis.CategoryAxis;
import com.rentavan.chart.axis.ValueAxis;
import com.rentavan.chart.data.CategoryValueDataSeries;
import com.rentavan.chart.data.item.implementation.CategoryValueDataSeriesItemImpl;
import com.rentavan.chart.series.Column;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class ColumnTest {

  @Test
  public void eachItemIsAQuadAsHighAsItsValue() throws Exception {
    ChartParts parts = new ChartParts();
    parts.dock(new CategoryAxis(parts.context), Dock.BOTTOM, 40);
    parts.dock(new ValueAxis(parts.context), Dock.LEFT, 60);
    CategoryValueDataSeries data = parts.series(new Column(parts.context)).getDataSeries();
    data.add(new CategoryValueDataSeriesItemImpl("a", 2, true));
    data.add(new CategoryValueDataSeriesItemImpl("b", 4, true));
    parts.showData();
    parts.plot(400, 300);
    parts.frame();

    GlRecorder.Draw quads = GlRecorder.draws(GLES20.GL_TRIANGLES).get(0);
    assertEquals(12, quads.count);
    // Each quad: base corner, its top, the far top, the far base; the value axis runs 0..4.
    float[] xy = quads.attributes.get("a_position");
    assertArrayEquals(new float[] {
        -0.1f, -1, 1, -0.1f, 0, 1, -0.9f, 0, 1, -0.9f, -1, 1,
        0.9f, -1, 1, 0.9f, 1, 1, 0.1f, 1, 1, 0.1f, -1, 1}, xy, 1e-6f);
    assertArrayEquals(new short[] {0, 1, 2, 2, 3, 0, 4, 5, 6, 6, 7, 4}, quads.indices);
  }
}
