package com.rentavan.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import com.rentavan.R;
import com.rentavan.chart.axis.CategoryAxis;
import com.rentavan.chart.axis.ValueAxis;
import com.rentavan.chart.data.CategoryValueDataSeries;
import com.rentavan.chart.data.item.implementation.CategoryValueDataSeriesItemImpl;
import com.rentavan.chart.series.Column;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

  @Test
  public void theFillFadesToTheBaseLineAndTheOutlineSurroundsEachColumn() throws Exception {
    ChartParts parts = new ChartParts();
    parts.dock(new CategoryAxis(parts.context), Dock.BOTTOM, 40);
    parts.dock(new ValueAxis(parts.context), Dock.LEFT, 60);
    CategoryValueDataSeries data = parts.series(new Column(parts.context, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.sc_fillColourBelowBaseline, "#FFCC0000")
        .addAttribute(R.attr.widthFactor, "0.5")
        .addAttribute(R.attr.showLine, "true")
        .addAttribute(R.attr.lineWidth, "3").build())).getDataSeries();
    data.add(new CategoryValueDataSeriesItemImpl("mon", 6, true));
    data.add(new CategoryValueDataSeriesItemImpl("tue", -2, true));
    data.add(new CategoryValueDataSeriesItemImpl("wed", -0.5f, true));
    parts.showData();
    parts.plot(400, 300);
    parts.frame();

    // Each quad: base corner, its value end, the far value end, the far base corner. The default
    // gradient is the colour made transparent, so alpha runs 0 at the base line to 1 at the value.
    float[] fill = GlRecorder.draws(GLES20.GL_TRIANGLES).get(0).attributes.get("a_colour");
    float[] alphas = new float[8];
    for (int i = 0; i < 8; i++) {
      alphas[i] = fill[i * 4 + 3];
    }
    assertArrayEquals(new float[] {0, 1, 1, 0, 0, 1, 1, 0}, alphas, 1e-6f);
    // wed, at -0.5, is below the base line 0.
    assertArrayEquals(new float[] {0.8f, 0, 0, 1}, Arrays.copyOfRange(fill, 36, 40), 1e-6f);

    // Each outline corner is pushed away from its column, above and below the base line.
    float[] offsets = GlRecorder.draws(GLES20.GL_LINES).get(0).attributes.get("offset");
    assertArrayEquals(new float[] {1, -1, 1, 1, -1, 1, -1, -1, 1, 1, 1, -1, -1, -1, -1, 1},
        Arrays.copyOfRange(offsets, 0, 16), 1e-6f);
  }
}
