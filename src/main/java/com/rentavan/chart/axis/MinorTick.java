/*
 * A tick that takes its settings from the minor tick style attribute, falling back to the default
 * minor tick style, where the base two-argument constructor would use the major tick style.
 */
package com.rentavan.chart.axis;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.R;

public class MinorTick extends Tick {
    
    static public class Settings extends Tick.Settings {
        
        protected Settings(Context context, AttributeSet attrs) {
            super(context, attrs, R.attr.sc_minorTickStyle, R.style.sc_Default_Tick_Minor);
        }
        
    }

    public MinorTick(Context context) {
        this(context, null);
    }

    public MinorTick(Context context, AttributeSet attrs) {
        super(context, attrs, new Settings(context, attrs));
    }
}
