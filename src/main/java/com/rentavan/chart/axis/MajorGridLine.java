package com.rentavan.chart.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.R;

/**
 * The lines drawn at each Major {@link Tick}, using the major grid line style for its {@link Settings}.
 */
public class MajorGridLine extends GridLine {

    /**
     * Settings resolve from the major grid line theme attribute, falling back to the default major
     * style.
     */
    public static class Settings extends GridLine.Settings {
        protected Settings(Context context, AttributeSet attrs) {
            super(context, attrs, R.attr.sc_majorGridLineStyle, R.style.sc_Default_GridLine_Major);
        }
    }

    public MajorGridLine(Context context) {
        this(context, null);
    }

    public MajorGridLine(Context context, AttributeSet attrs) {
        super(context, attrs, new MajorGridLine.Settings(context, attrs));
    }

}
