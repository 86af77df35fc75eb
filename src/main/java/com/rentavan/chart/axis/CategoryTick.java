package com.rentavan.chart.axis;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link MajorTick} specialisation to be used with a {@link CategoryAxis}. On a horizontal axis
 * the labels are placed half a tick size along from their tick.
 */
public class CategoryTick extends MajorTick {

    /**
     * The same array is always returned, so callers must not modify it.
     */
    private static final float[] DEFAULT_SIZES = {1f};

    public CategoryTick(Context context) {
        this(context, null);
    }

    public CategoryTick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float calculateLabelMidpointToAxisDistanceX(float offsetFromEdge) {
        float distance;
        if(isHorizontal()) {
            // Tick size is in data units, so it is multiplied by the scale to get pixels. Example:
            // size 1 at 40 px per unit puts the label 20 px along.
            float screenTickSize = tickMetrics.getSize() * tickMetrics.getMetrics().getScale();
            distance = screenTickSize / 2;
        } else {
            distance = super.calculateLabelMidpointToAxisDistanceX(offsetFromEdge);
        }
        return distance;
    }

    @Override
    protected float calculateLabelMidpointToAxisDistanceY(float offset) {
        float distance;
        if(isHorizontal()) {
            // On a horizontal axis the label sits beyond the tick line by the given offset.
            distance = settings.getLineLength() + offset;
        } else {
            distance = super.calculateLabelMidpointToAxisDistanceY(offset);
        }
        return distance;
    }

    @Override
    protected float[] getSizes() {
        return DEFAULT_SIZES;
    }

}
