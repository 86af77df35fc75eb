/*
 * Checks what a line series sends to OpenGL by reading back the draw calls that the GlRecorder
 * shadow records during a frame. Each test docks a bottom X axis and a left Y axis and adds items
 * to the line's data series. It then calls showData, plot and frame on ChartParts in that order.
 * Finally it looks up the recorded draws by primitive type and compares their counts, attributes
 * and uniforms.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.rentavan.R;
import com.rentavan.chart.axis.XAxis;
import com.rentavan.chart.axis.YAxis;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.implementation.XYDataSeriesItemImpl;
import com.rentavan.chart.series.Line;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    // With fill and points off by default, the frame records a single draw: the line strip.
    assertEquals(1, GlRecorder.draws.size());
    GlRecorder.Draw strip = GlRecorder.draws(GLES20.GL_LINE_STRIP).get(0);
    assertEquals(3, strip.count);
    float[] xy = strip.attributes.get("a_position");
    // Each vertex has three floats, and x and y map the data range 0..10 onto GL's -1..1, so (5,
    // 10) becomes (0, 1) and (10, 5) becomes (1, 0).
    assertArrayEquals(new float[] {-1, -1, 1, 0, 1, 1, 1, 0, 1}, xy, 1e-6f);

    line.getSettings().setShowFill(true).setShowPoint(true);
    // The settings change is announced before the next frame, so that frame draws the fill and the
    // points as well.
    line.getSettings().notifyHasChanged();
    parts.frame();

    assertEquals(1, GlRecorder.draws(GLES20.GL_LINE_STRIP).size());
    GlRecorder.Draw fill = GlRecorder.draws(GLES20.GL_TRIANGLES).get(0);
    assertEquals(12, fill.count);
    // The fill holds six vertices of three floats for the three points, twice as many as the line.
    assertEquals(6 * 3, fill.attributes.get("a_position").length);
    GlRecorder.Draw points = GlRecorder.draws(GLES20.GL_POINTS).get(0);
    assertEquals(3, points.count);
    assertTrue(points.uniforms.get("pointSize") > 0);
  }

  @Test
  public void itemsBelowTheBaseLineTakeTheirColourAndTheFillFadesByValue() throws Exception {
    ChartParts parts = new ChartParts();
    parts.dock(new XAxis(parts.context), Dock.BOTTOM, 40);
    parts.dock(new YAxis(parts.context), Dock.LEFT, 60);
    XYDataSeries data = parts.series(new Line(parts.context, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.sc_lineColour, "#FF0000CC")
        .addAttribute(R.attr.sc_lineColourBelowBaseline, "#FFCC0000")
        .addAttribute(R.attr.showFill, "true").build())).getDataSeries();
    float[][] points = {{1, -2}, {3, 6}, {4, -0.5f}, {6, 3}, {9, 8}};
    for (float[] point : points) {
      data.add(new XYDataSeriesItemImpl(point[0], point[1]));
    }
    parts.showData();
    parts.plot(400, 300);
    parts.frame();

    float[] line = GlRecorder.draws(GLES20.GL_LINE_STRIP).get(0).attributes.get("a_colour");
    // a_colour holds four floats per vertex (red, green, blue, alpha); the items at -2 and -0.5
    // take the below-baseline colour, whose red is 0xCC/255 = 0.8, while the item at 6 keeps the
    // blue of the line colour.
    assertArrayEquals(new float[] {0.8f, 0, 0, 1, 0, 0, 0.8f, 1, 0.8f, 0, 0, 1},
        Arrays.copyOfRange(line, 0, 12), 1e-6f);
    // The fill's colour at the line fades by value over the distance to the range's end.
    float[] fill = GlRecorder.draws(GLES20.GL_TRIANGLES).get(0).attributes.get("a_colour");
    float[] alphas = new float[points.length];
    for (int i = 0; i < points.length; i++) {
      // Fill colours come eight floats a point, i.e. two RGBA vertices, so index i*8+3 is the
      // alpha of each point's first vertex.
      alphas[i] = fill[i * 8 + 3];
    }
    // With the values spanning -2..8, alpha is the value over the range end on its side of zero:
    // 6/8 = 0.75, 3/8 = 0.375, -0.5/-2 = 0.25, and -2/-2 = 1.
    assertArrayEquals(new float[] {1, 0.75f, 0.25f, 0.375f, 1}, alphas, 1e-6f);
  }
}
