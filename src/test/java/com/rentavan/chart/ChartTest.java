/*
 * Checks that both Chart constructors fail with one and the same RentaVanException, and that
 * Chart.LayoutParams reads its dock and dock size from XML attributes.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.exception.RentaVanException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void everyConstructorRefusesAnExpiredChart() {
    RentaVanException plain = assertThrows(RentaVanException.class, () -> new Chart(context));
    assertTrue(plain.getMessage().contains("CTP has expired"));
    AttributeSet attrs = Robolectric.buildAttributeSet().build();
    RentaVanException inflated = assertThrows(RentaVanException.class, () -> new Chart(context, attrs));
    // The attribute-set constructor must fail exactly as the plain one does, with an identical
    // message.
    assertEquals(plain.getMessage(), inflated.getMessage());
  }

  @Test
  public void layoutParamsDockFromXmlAttributes() {
    AttributeSet docked = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.dock, "left").addAttribute(R.attr.dockSize, "80px").build();
    Chart.LayoutParams left = new Chart.LayoutParams(context, docked);
    assertEquals(Dock.LEFT, left.getDock());
    assertEquals(80, left.getDockSize());

    // No dock attribute is given here, only a size.
    AttributeSet sizeOnly = Robolectric.buildAttributeSet().addAttribute(R.attr.dockSize, "80px").build();
    Chart.LayoutParams overlay = new Chart.LayoutParams(context, sizeOnly);
    // Without a dock the params get Dock.NONE, and the dock size reads -1 even though 80px was
    // supplied.
    assertEquals(Dock.NONE, overlay.getDock());
    assertEquals(-1, overlay.getDockSize());
  }
}
