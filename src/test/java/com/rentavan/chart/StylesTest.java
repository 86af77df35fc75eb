/*
 * Checks that series and axis settings are read from XML attributes built with Robolectric, and
 * that each falls back to the default style when its attribute is absent.
 */
package com.rentavan.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.axis.XAxis;
import com.rentavan.chart.series.Line;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StylesTest {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void settingsTakeTheDefaultStyleUnlessAnAttributeIsGiven() {
    // No attribute set is given, so every value here comes from the default style.
    Line.Settings byDefault = new Line(context).getSettings();
    assertTrue(byDefault.isShowLine());
    assertEquals(0xFF1F5FBF, byDefault.getLineColour().getColour());
    assertEquals(2, byDefault.getLineWidth());

    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.showLine, "false")
        .addAttribute(R.attr.sc_lineColour, "#FF00FF00")
        .addAttribute(R.attr.lineWidth, "5").build();
    // Each given attribute overrides its default, and the string "5" is read as a width of 5.
    Line.Settings given = new Line(context, attrs).getSettings();
    assertFalse(given.isShowLine());
    assertEquals(0xFF00FF00, given.getLineColour().getColour());
    assertEquals(5, given.getLineWidth());
  }

  @Test
  public void numberAxisFormatsWithItsNumberFormatAttribute() {
    AttributeSet attrs = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.numberFormat, "0.00").build();
    // The numberFormat attribute is a format pattern: "0.00" shows 1.5 as "1.50".
    assertEquals("1.50", new XAxis(context, attrs).getSettings().getNumberFormat().format(1.5f));
  }
}
