package com.rentavan.chart.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.R;

/**
 * A specialisation of {@link Tick} for use as {@link Axis} Major ticks, using the major tick style for its settings.
 */
public class MajorTick extends Tick {

    /**
     * Settings resolve from the major tick theme attribute, falling back to the default major tick
     * style.
     */
    public static class Settings extends Tick.Settings {
        protected Settings(Context c, AttributeSet a) {
            super(c, a, R.attr.sc_majorTickStyle, R.style.sc_Default_Tick_Major);
        }
    }

    public MajorTick(Context context) {
        this(context, null);
    }

    public MajorTick(Context context, AttributeSet attrs) {
        super(context, attrs, new MajorTick.Settings(context, attrs));
    }

}
