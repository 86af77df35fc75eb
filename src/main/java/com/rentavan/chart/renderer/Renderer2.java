/*
 * Setup ChartRenderer applies to each renderer it creates: the shared animator group and the
 * horizontal and vertical ranges.
 */
package com.rentavan.chart.renderer;

import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.range.RangeMetrics;

public interface Renderer2 extends Renderer {

    public void setAnimator(AnimatorGroup animator);

    public void setRanges(RangeMetrics horizontalRange, RangeMetrics verticalRange);

}
