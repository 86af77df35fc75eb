/*
 * Checks DataSeries behaviour on series wired through ChartParts. Items widen the ranges of the
 * bound axes, and clear resets those ranges to empty. The registry refuses a series with no
 * settings. A Series subclass can build its data series from another series' settings and still be
 * registered. The item iterator removes the item it returned last.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rentavan.chart.axis.XAxis;
import com.rentavan.chart.axis.YAxis;
import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.data.DataSeriesRegistry;
import com.rentavan.chart.data.XYDataSeries;
import com.rentavan.chart.data.item.XYDataSeriesItem;
import com.rentavan.chart.data.item.implementation.XYDataSeriesItemImpl;
import com.rentavan.chart.exception.SeriesCreationException;
import com.rentavan.chart.renderer.LineRenderer;
import com.rentavan.chart.series.Line;
import com.rentavan.chart.series.Series;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSeriesTest {

  @Test
  public void itemsWidenTheBoundAxisRangesAndClearResetsThem() {
    ChartParts parts = new ChartParts();
    XAxis xAxis = parts.dock(new XAxis(parts.context), Dock.BOTTOM, 40);
    YAxis yAxis = parts.dock(new YAxis(parts.context), Dock.LEFT, 60);
    XYDataSeries data = parts.series(new Line(parts.context)).getDataSeries();
    // One-element arrays serve as counters, because a lambda cannot assign a captured local.
    int[] notified = new int[1];
    xAxis.getRange().addChangedHandler(() -> notified[0]++);
    int[] updates = new int[1];
    data.addUpdateHandler(() -> updates[0]++);

    data.add(new XYDataSeriesItemImpl(2, 5));
    // The x values 2, -1 and 4 give -1..4; the y values 5, 3 and -2 give -2..5.
    data.addAll(Arrays.asList(new XYDataSeriesItemImpl(-1, 3), new XYDataSeriesItemImpl(4, -2)));

    assertEquals(-1, xAxis.getRange().getMin(), 0);
    assertEquals(4, xAxis.getRange().getMax(), 0);
    assertEquals(-2, yAxis.getRange().getMin(), 0);
    assertEquals(5, yAxis.getRange().getMax(), 0);
    // The add and the addAll raise one change each, so addAll notifies once for its whole batch of
    // two.
    assertEquals(2, notified[0]);
    assertEquals(2, updates[0]);

    data.clear();
    assertEquals(0, data.size());
    // An empty range is +infinity..-infinity, so the first item added afterwards sets both of its
    // ends.
    assertEquals(Float.POSITIVE_INFINITY, xAxis.getRange().getMin(), 0);
    assertEquals(Float.NEGATIVE_INFINITY, yAxis.getRange().getMax(), 0);
  }

  @Test
  public void aSeriesWithoutSettingsIsRefused() {
    // Null settings make createSeries throw SeriesCreationException; the view id is -1.
    assertThrows(SeriesCreationException.class,
        () -> new ChartParts().registry.createSeries(null, XYDataSeries.class, -1));
  }

  @Test
  public void aSeriesWithoutSettingsMakesItsOwnDataSeries() {
    ChartParts parts = new ChartParts();
    Line.Settings lineSettings = new Line(parts.context).getSettings();
    Series<XYDataSeries, LineRenderer, Line.Settings> custom =
        new Series<XYDataSeries, LineRenderer, Line.Settings>(parts.context, null) {
          @Override
          protected XYDataSeries createDataSeries(DataSeries.Settings<Line.Settings> settings,
              DataSeriesRegistry chartData, int viewId, int[] assignedAxisIds) {
            // The override ignores the settings it is given and builds its data series from a
            // separate Line's settings.
            return (XYDataSeries) chartData.createSeries(lineSettings.getDataSeries(), XYDataSeries.class, viewId);
          }
        };
    parts.series(custom);
    // The data series the override built must be the one the registry holds as its first series.
    assertSame(custom.getDataSeries(), parts.registry.getAllSeries().get(0));
  }

  @Test
  public void theIteratorRemovesTheItemItReturned() {
    XYDataSeries data = new ChartParts().series(new Line(RuntimeEnvironment.getApplication())).getDataSeries();
    XYDataSeriesItemImpl first = new XYDataSeriesItemImpl(1, 1);
    XYDataSeriesItemImpl second = new XYDataSeriesItemImpl(2, 2);
    data.addAll(Arrays.asList(first, second));
    Iterator<XYDataSeriesItem> items = data.iterator();
    assertSame(first, items.next());
    assertTrue(items.hasNext());
    // remove acts on the item from the last next, here the first item, and leaves the iterator on
    // the second.
    items.remove();
    assertEquals(1, data.size());
    assertSame(second, items.next());
    assertFalse(items.hasNext());
  }
}
