/*
 * Checks how a pie series draws, selects and lists its slices. The @Before method builds a 400 by
 * 400 plot of three slices valued 1, 2 and 1 in point selection mode and renders one frame. The
 * tests then read the GlRecorder draws, touch the series renderer directly, or ask the registry's
 * legend data for a slice's swatch. Expected colours come from FLAVOURS, converted by rgba.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.rentavan.R;
import com.rentavan.chart.data.CategoryRadialValueDataSeries;
import com.rentavan.chart.data.item.implementation.CategoryValueDataSeriesItemImpl;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.renderer.Renderer;
import com.rentavan.chart.series.Pie;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class PieTest {

  /**
   * Expected slice colours as ARGB ints, in the order the slices are added.
   */
  private static final int[] FLAVOURS = {0xFF1F5FBF, 0xFFE07020, 0xFF2F9F4F};

  private final ChartParts parts = new ChartParts();
  private Pie pie;
  /**
   * b and c are kept as fields so the tests can check their selection state.
   */
  private CategoryValueDataSeriesItemImpl b;
  private CategoryValueDataSeriesItemImpl c;

  @Before
  public void aPieOfThreeSlices() throws Exception {
    pie = parts.series(new Pie(parts.context, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.selectionMode, "point").build()));
    CategoryRadialValueDataSeries data = pie.getDataSeries();
    data.add(new CategoryValueDataSeriesItemImpl("a", 1, true));
    data.add(b = new CategoryValueDataSeriesItemImpl("b", 2, true));
    data.add(c = new CategoryValueDataSeriesItemImpl("c", 1, true));
    parts.plot(400, 400);
    parts.frame();
  }

  @Test
  public void slicesTakeAnglesByValueAndTheFlavourColoursInTurn() {
    List<GlRecorder.Draw> slices = GlRecorder.draws(GLES20.GL_TRIANGLES);
    assertEquals(3, slices.size());
    // A quarter, a half and a quarter of the pie: 15, 30 and 15 six-degree steps.
    int[] counts = {15 * 3, 30 * 3, 15 * 3};
    for (int i = 0; i < 3; i++) {
      // Each six-degree step is one triangle of three vertices.
      assertEquals(counts[i], slices.get(i).count);
      // head takes the first vertex's colour to stand for the whole slice.
      assertArrayEquals(rgba(FLAVOURS[i]), head(slices.get(i).attributes.get("a_colour")), 1e-6f);
    }
    // One line loop is drawn per slice.
    assertEquals(3, GlRecorder.draws(GLES20.GL_LINE_LOOP).size());
  }

  @Test
  public void aTouchedSlicePopsOutAndTurnsToTheTop() throws Exception {
    // Slice b, the half, lies to the lower right: touch it there.
    pie.getRenderer(parts.renderer).onTouchStart(new Vector2(300, 300));
    assertTrue(b.isSelected());
    long end = System.currentTimeMillis() + 5000;
    // Polls every 50 ms for up to five seconds while the pop-out and turn animations run; the
    // assert after the loop fails rather than hangs if they never stop.
    while (parts.renderer.getAnimator().isRunning() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    assertFalse(parts.renderer.getAnimator().isRunning());
    parts.frame();

    List<GlRecorder.Draw> slices = GlRecorder.draws(GLES20.GL_TRIANGLES);
    assertEquals(0, slices.get(0).uniforms.get("displace"), 1e-6f);
    // Only the selected slice is pushed out, by the series' protrusion setting, while slice a
    // stays at 0.
    assertEquals(pie.getSettings().getProtrusion(), slices.get(1).uniforms.get("displace"), 1e-6f);
    // Turned three quarters clockwise, its middle points up.
    assertArrayEquals(new float[] {0, -1, 1, 0}, slices.get(1).matrices.get("projMat"), 1e-5f);
  }

  @Test
  public void aTouchOnTheCentreRowPicksTheSliceBesideIt() {
    // b, the half, spans the right; c the quarter to the left.
    pie.getRenderer(parts.renderer).onTouchStart(new Vector2(300, 200));
    // Touched at (300, 200), right of the centre (200, 200), the half slice is selected.
    assertTrue(b.isSelected());
    pie.getRenderer(parts.renderer).onTouchStart(new Vector2(100, 200));
    assertFalse(b.isSelected());
    // In point mode selecting c clears b.
    assertTrue(c.isSelected());
  }

  @Test
  public void eachSlicesLegendItemShowsItsColour() {
    Renderer swatch = parts.registry.getLegendData().get(b).getRendererProvider()
        .getRenderer(parts.renderer);
    // Building the programs of b's legend renderer clears to the slice's colour, which the
    // recorder keeps as clearColour.
    swatch.updatePrograms();
    assertArrayEquals(rgba(FLAVOURS[1]), GlRecorder.clearColour, 1e-6f);
  }

  private static float[] rgba(int colour) {
    // Converts an ARGB int to RGBA floats in 0..1; alpha is shifted with >>> so the top byte is
    // not sign-extended, and a top byte of 0xFF gives 255/255 = 1.
    return new float[] {(colour >> 16 & 0xFF) / 255f, (colour >> 8 & 0xFF) / 255f,
        (colour & 0xFF) / 255f, (colour >>> 24) / 255f};
  }

  private static float[] head(float[] values) {
    // Returns the first vertex's RGBA from a per-vertex colour array.
    return new float[] {values[0], values[1], values[2], values[3]};
  }
}
