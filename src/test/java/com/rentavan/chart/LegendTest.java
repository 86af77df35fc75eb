/*
 * Covers how the legend ties into series and the plot renderer, and how the watermark measures
 * itself. In an activity window, a legend built over two titled line series must give each item a
 * swatch backed by its series' renderer, draw the titles in order, and let a tap select only the
 * tapped series. A preview obtained for a second swatch surface must request renders once
 * attached. The watermark must measure to its image's intrinsic size.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rentavan.R;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.implementation.XYDataSeriesItemImpl;
import com.rentavan.chart.legend.Legend;
import com.rentavan.chart.legend.LegendItem;
import com.rentavan.chart.legend.LegendItemSwatch;
import com.rentavan.chart.renderer.RenderController;
import com.rentavan.chart.series.Line;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class LegendTest {

  /**
   * Adds a Line titled through its attributes and gives it two points, so the series has data.
   */
  private Line titled(ChartParts parts, String title) {
    Line line = parts.series(new Line(parts.context, Robolectric.buildAttributeSet()
        .addAttribute(R.attr.title, title).build()));
    XYDataSeries data = line.getDataSeries();
    data.add(new XYDataSeriesItemImpl(0, 0));
    data.add(new XYDataSeriesItemImpl(1, 1));
    return line;
  }

  @Test
  public void eachTitledSeriesGetsALabelledItemWithASwatchAndATapSelectsIt() throws Exception {
    ChartParts parts = new ChartParts();
    Line sales = titled(parts, "Sales");
    Line costs = titled(parts, "Costs");
    parts.plot(400, 300);

    // As Chart.addLegend and Chart.setUpChart, in a window.
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Legend legend = new Legend(activity);
    legend.setTouchEventsSource(parts.touch);
    parts.touch.registerView(legend);
    activity.setContentView(legend);
    legend.setData(parts.registry.getLegendData());
    // Idling the main looper runs the work posted while the legend was attached and filled, before
    // anything is checked.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(View.VISIBLE, legend.getVisibility());
    assertEquals(2, legend.getChildCount());
    Line[] lines = {sales, costs};
    for (int i = 0; i < 2; i++) {
      LegendItem item = (LegendItem) legend.getChildAt(i);
      LegendItemSwatch swatch = (LegendItemSwatch) item.getChildAt(0);
      // The swatch's private rendererProvider is read by reflection and must be the very renderer
      // the series gives for this chart renderer.
      assertSame(lines[i].getRenderer(parts.renderer), ReflectionHelpers.getField(swatch, "rendererProvider"));
    }
    RecordingCanvas canvas = new RecordingCanvas();
    legend.draw(canvas);
    // RecordingCanvas collects drawText strings in order, so the labels must be the titles in the
    // order the series were added.
    assertEquals(Arrays.asList("Sales", "Costs"), canvas.texts);

    RectF bounds = ((LegendItem) legend.getChildAt(1)).getTouchEventBounds();
    long down = SystemClock.uptimeMillis();
    // A down and an up 50 ms apart at the centre of the second item's bounds.
    parts.touch.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
        bounds.centerX(), bounds.centerY(), 0));
    parts.touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP,
        bounds.centerX(), bounds.centerY(), 0));
    assertTrue(costs.getDataSeries().isSelected());
    assertFalse(sales.getDataSeries().isSelected());
  }

  /** A swatch surface, counting the renders asked of it. */
  private static class Surface implements RenderController {
    int requests;

    @Override
    public void queueEvent(Runnable runnable) {
      runnable.run();
    }

    @Override
    public void requestRender() {
      requests++;
    }
  }

  @Test
  public void eachSwatchSurfaceGetsAPreviewThatDrawsOnIt() throws Exception {
    ChartParts parts = new ChartParts();
    Line sales = titled(parts, "Sales");
    parts.plot(400, 300);
    // As LegendItemSwatch asks on each surface it creates, e.g. after the legend is rebuilt.
    Surface first = new Surface();
    Surface second = new Surface();
    // The first surface's preview is only obtained; the second one is attached and must then ask
    // its surface to render.
    sales.getRenderer(parts.renderer).getRenderer(first);
    sales.getRenderer(parts.renderer).getRenderer(second).onAttached();
    assertTrue(second.requests > 0);
  }

  @Test
  public void theWatermarkMeasuresToItsImage() {
    WatermarkImageView watermark = new WatermarkImageView(new ChartParts().context);
    // The AT_MOST limits of 380 by 280 leave room, so the measured size can equal the drawable's
    // intrinsic width and height.
    watermark.measure(View.MeasureSpec.makeMeasureSpec(380, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(280, View.MeasureSpec.AT_MOST));
    assertTrue(watermark.getMeasuredWidth() > 0);
    assertEquals(watermark.getDrawable().getIntrinsicWidth(), watermark.getMeasuredWidth());
    assertEquals(watermark.getDrawable().getIntrinsicHeight(), watermark.getMeasuredHeight());
  }
}
