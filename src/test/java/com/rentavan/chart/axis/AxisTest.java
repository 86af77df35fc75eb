/*
 * Checks what an axis draws on a canvas and how it follows its ranges. layOut docks, attaches and
 * lays out an axis as Chart does. The test then draws its major ticks, minor ticks, grid lines or
 * the whole axis into a RecordingCanvas and compares the recorded x positions and label texts. One
 * test runs under GlRecorder to check the axis range and the plot's shader uniforms when data
 * arrives after layout. Another checks which child views an axis refuses.
 */
package com.rentavan.chart.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;
import android.view.View;

import com.rentavan.R;
import com.rentavan.chart.Chart;
import com.rentavan.chart.ChartParts;
import com.rentavan.chart.Dock;
import com.rentavan.chart.GlRecorder;
import com.rentavan.chart.RecordingCanvas;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.implementation.XYDataSeriesItemImpl;
import com.rentavan.chart.exception.XmlConfigurationException;
import com.rentavan.chart.range.DefaultRange;
import com.rentavan.chart.series.Line;

import java.text.DecimalFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AxisTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /** As Chart docks, attaches and lays out an axis: a bottom strip of 40 in a 400 by 300 view. */
  private <T extends AxisBase<?, ?, ?>> T layOut(T axis) {
    axis.setLayoutParams(new Chart.LayoutParams(Dock.BOTTOM, 40));
    axis.attachChildrenToWindow();
    axis.layout(0, 0, 400, 300);
    return axis;
  }

  private XAxis numberAxis() {
    XAxis axis = new XAxis(context, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.numberFormat, "0.0").build());
    // The range is set and announced before layout, so the tick positions are computed over
    // 0..100.
    axis.getRange().setRange(0, 100).notifyHasChanged();
    return layOut(axis);
  }

  @Test
  public void majorTicksAreLabelledInTheNumberFormatWithMinorTicksBetween() {
    XAxis axis = numberAxis();
    RecordingCanvas major = new RecordingCanvas();
    axis.getMajorTick().draw(major);
    // 400 pixels at 80 a tick over 0..100: a tick every 25, i.e. every 100 pixels.
    assertEquals(Arrays.asList(0f, 100f, 200f, 300f), major.startXs());
    assertEquals(Arrays.asList("0.0", "25.0", "50.0", "75.0"), major.texts);
    // The second tick's line runs 8 pixels from its start y to its end y.
    assertEquals(8, major.lines.get(1)[3] - major.lines.get(1)[1], 0);

    RecordingCanvas minor = new RecordingCanvas();
    axis.getMinorTick().draw(minor);
    // 20 pixels a tick: every 5.
    assertEquals(20, minor.lines.size());
    // Minor ticks every 5 units over 0..100 give 20 lines, with the second at 5 units, i.e. 20
    // pixels from the left.
    assertEquals(20, minor.lines.get(1)[0], 1e-4f);
    assertTrue(minor.texts.isEmpty());
  }

  @Test
  public void gridLinesFallOnTheMajorTicks() {
    XAxis axis = numberAxis();
    RecordingCanvas major = new RecordingCanvas();
    axis.getMajorTick().draw(major);
    RecordingCanvas grid = new RecordingCanvas();
    axis.getMajorGridLine().draw(grid);
    assertEquals(major.startXs(), grid.startXs());
  }

  @Test
  public void aCategoryAxisLabelsItsTicksWithTheCategories() {
    CategoryAxis axis = new CategoryAxis(context);
    axis.getRange().include("apples").include("pears").include("plums").notifyHasChanged();
    layOut(axis);
    RecordingCanvas canvas = new RecordingCanvas();
    axis.getMajorTick().draw(canvas);
    // Labels come in the order the categories were included, and the category axis's baseline is
    // 0.
    assertEquals(Arrays.asList("apples", "pears", "plums"), canvas.texts);
    assertEquals(0, axis.getSettings().getBaseline(), 0);

    // A single category is labelled once.
    CategoryAxis single = new CategoryAxis(context);
    single.getRange().include("apples").notifyHasChanged();
    layOut(single);
    RecordingCanvas once = new RecordingCanvas();
    single.getMajorTick().draw(once);
    assertEquals(Arrays.asList("apples"), once.texts);
  }

  @Test
  public void aNumberFormatSetLaterLabelsTheTicks() {
    XAxis axis = numberAxis();
    // A format replaced after layout still applies to the next draw.
    axis.getSettings().setNumberFormat(new DecimalFormat("0.00"));
    RecordingCanvas canvas = new RecordingCanvas();
    axis.getMajorTick().draw(canvas);
    assertEquals(Arrays.asList("0.00", "25.00", "50.00", "75.00"), canvas.texts);
  }

  @Test
  public void theAxisDrawsItsLineAndItsTicksLabels() {
    RecordingCanvas canvas = new RecordingCanvas();
    numberAxis().draw(canvas);
    float[] line = canvas.lines.get(0);
    // The axis line spans the full 400-pixel width at y 259.5, just above 260, where a 40-pixel
    // strip at the bottom of a 300-pixel view begins.
    assertEquals(Arrays.toString(new float[] {0, 259.5f, 400, 259.5f}), Arrays.toString(line));
    assertTrue(canvas.texts.containsAll(Arrays.asList("0.0", "25.0", "50.0", "75.0")));
  }

  @Test
  @Config(shadows = GlRecorder.class)
  public void dataThatArrivesAfterTheChartIsShownIsShown() throws Exception {
    ChartParts parts = new ChartParts();
    XAxis axis = parts.dock(new XAxis(context, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.numberFormat, "0.0").build()), Dock.BOTTOM, 40);
    parts.dock(new YAxis(context), Dock.LEFT, 60);
    XYDataSeries data = parts.series(new Line(context)).getDataSeries();
    axis.attachChildrenToWindow();
    parts.plot(400, 300);
    // The items arrive only after plotting, and the assertions below show the display range
    // widened to cover them.
    data.add(new XYDataSeriesItemImpl(2, 1));
    data.add(new XYDataSeriesItemImpl(14, 2));

    assertEquals(2, axis.getDisplayRange().getMin(), 0);
    assertEquals(14, axis.getDisplayRange().getMax(), 0);
    RecordingCanvas canvas = new RecordingCanvas();
    axis.getMajorTick().draw(canvas);
    // Labels fall on multiples of 2.5 inside the 2..14 display range.
    assertEquals(Arrays.asList("2.5", "5.0", "7.5", "10.0", "12.5"), canvas.texts);
    parts.frame();
    GlRecorder.Draw line = GlRecorder.draws(GLES20.GL_LINE_STRIP).get(0);
    assertEquals(-1, line.uniforms.get("minX"), 1e-6f);
    // A display range that matches the data puts its start at GL -1 with a zoom of 1.
    assertEquals(1, line.uniforms.get("zoomX"), 1e-6f);

    // A display range that shows a width keeps it when more data arrives.
    axis.getDisplayRange().setRange(new DefaultRange(4, 8)).notifyHasChanged();
    data.add(new XYDataSeriesItemImpl(20, 3));
    assertEquals(4, axis.getDisplayRange().getMin(), 0);
    assertEquals(8, axis.getDisplayRange().getMax(), 0);
  }

  @Test
  public void unknownChildrenAreRefused() {
    // A plain View is not a child an axis accepts, so adding it throws.
    assertThrows(XmlConfigurationException.class, () -> new YAxis(context).addView(new View(context)));
    // A CategoryAxis refuses even a MajorTick.
    assertThrows(XmlConfigurationException.class,
        () -> new CategoryAxis(context).addView(new MajorTick(context)));
  }
}
