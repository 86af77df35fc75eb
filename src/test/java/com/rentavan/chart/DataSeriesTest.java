package com.rentavan.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.rentavan.chart.axis.XAxis;
import com.rentavan.chart.axis.YAxis;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.implementation.XYDataSeriesItemImpl;
import com.rentavan.chart.exception.SeriesCreationException;
import com.rentavan.chart.series.Line;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSeriesTest {

  @Test
  public void itemsWidenTheBoundAxisRangesAndClearResetsThem() {
    ChartParts parts = new ChartParts();
    XAxis xAxis = parts.dock(new XAxis(parts.context), Dock.BOTTOM, 40);
    YAxis yAxis = parts.dock(new YAxis(parts.context), Dock.LEFT, 60);
    XYDataSeries data = parts.series(new Line(parts.context)).getDataSeries();
    int[] notified = new int[1];
    xAxis.getRange().addChangedHandler(() -> notified[0]++);
    int[] updates = new int[1];
    data.addUpdateHandler(() -> updates[0]++);

    data.add(new XYDataSeriesItemImpl(2, 5));
    data.addAll(Arrays.asList(new XYDataSeriesItemImpl(-1, 3), new XYDataSeriesItemImpl(4, -2)));

    assertEquals(-1, xAxis.getRange().getMin(), 0);
    assertEquals(4, xAxis.getRange().getMax(), 0);
    assertEquals(-2, yAxis.getRange().getMin(), 0);
    assertEquals(5, yAxis.getRange().getMax(), 0);
    assertEquals(2, notified[0]);
    assertEquals(2, updates[0]);

    data.clear();
    assertEquals(0, data.size());
    assertEquals(Float.POSITIVE_INFINITY, xAxis.getRange().getMin(), 0);
    assertEquals(Float.NEGATIVE_INFINITY, yAxis.getRange().getMax(), 0);
  }

  @Test
  public void aSeriesWithoutSettingsIsRefused() {
    assertThrows(SeriesCreationException.class,
        () -> new ChartParts().registry.createSeries(null, XYDataSeries.class, -1));
  }
}
