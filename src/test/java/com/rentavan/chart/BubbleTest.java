/*
 * Uses ChartParts to build a chart with an x and a y axis and a Bubble series holding two XYZ
 * items, renders one frame under the GlRecorder shadow, and checks the first triangle draw's
 * counts and vertex positions.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import com.rentavan.chart.axis.XAxis;
import com.rentavan.chart.axis.YAxis;
import com.rentavan.chart.data.XYZDataSeries;
import com.rentavan.chart.data.item.implementation.XYZDataSeriesItemImpl;
import com.rentavan.chart.series.Bubble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The GlRecorder shadow stands in for GLES20, so each draw call made in the frame is captured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class BubbleTest {

  @Test
  public void eachItemIsACircleAtItsXAndY() throws Exception {
    ChartParts parts = new ChartParts();
    parts.dock(new XAxis(parts.context), Dock.BOTTOM, 40);
    parts.dock(new YAxis(parts.context), Dock.LEFT, 60);
    XYZDataSeries data = parts.series(new Bubble(parts.context)).getDataSeries();
    data.add(new XYZDataSeriesItemImpl(1, 10, 0.25f));
    data.add(new XYZDataSeriesItemImpl(3, 30, 0.5f));
    // The display ranges become 1..3 across and 10..30 up, and they map to GL -1..1, so item (1,
    // 10) sits at (-1, -1) and item (3, 30) sits at (1, 1).
    parts.showData();
    parts.plot(400, 300);
    parts.frame();

    // One draw holds both circles: 2 circles of 32 triangles with 3 indices each gives 192.
    GlRecorder.Draw circles = GlRecorder.draws(GLES20.GL_TRIANGLES).get(0);
    assertEquals(2 * 32 * 3, circles.count);
    float[] xyz = circles.attributes.get("a_position");
    // Each circle has 33 vertices, its centre and 32 rim points, of 3 floats each, so the second
    // circle starts at float 99.
    assertEquals(2 * 33 * 3, xyz.length);
    // The first circle's centre is at the bottom left, its first rim vertex a radius to the right.
    assertEquals(-1, xyz[0], 1e-6f);
    assertEquals(-1, xyz[1], 1e-6f);
    // The rim lies 0.25 from the centre, which matches the first item's z of 0.25.
    assertEquals(-0.75f, xyz[3], 1e-6f);
    // The second circle's centre is at the top right.
    assertEquals(1, xyz[33 * 3], 1e-6f);
    assertEquals(1, xyz[33 * 3 + 1], 1e-6f);
  }
}
