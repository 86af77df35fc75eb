/*
 * Numeric axis base that adds a number format to the axis settings and makes each tick added as a
 * child label its values with that format. The format is built from a decimal pattern at the first
 * index of the number axis styleable, or is the default locale's number format when no pattern is
 * given. The concrete axes below supply the range and the data item property it scales.
 */
package com.rentavan.chart.axis;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.range.BaseRange;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class NumberAxis<TDataSeriesItem extends DataSeriesItem, TRange extends BaseRange> 
        extends AxisBase<TDataSeriesItem, TRange, NumberAxis.Settings> {
    
    static public class Settings extends Axis.Settings<Settings> {

        /**
         * An unset attribute returns the given default, so no DecimalFormat is built; a malformed
         * pattern makes the DecimalFormat constructor throw while the settings are being created.
         */
        static private NumberFormat parseNumberFormat(TypedArray typedAttrs, int index, NumberFormat defaultValue) {
            String pattern = typedAttrs.getString(index);
            return (pattern != null) ? new DecimalFormat(pattern) : defaultValue;
        }
        
        private NumberFormat numberFormat;
        
        protected Settings(Context context, AttributeSet attrs) {
            super(context, attrs, R.attr.sc_numberAxisStyle, R.style.sc_Default_Axis_Number);
            
            // Read apart from the base axis style, and the array is recycled right after its
            // single read.
            TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.sc_NumberAxis_Style);
            numberFormat = parseNumberFormat(typedAttrs, 0, NumberFormat.getInstance());
            typedAttrs.recycle();
        }
        
        public NumberFormat getNumberFormat() {
            return numberFormat;
        }
        
        public Settings setNumberFormat(NumberFormat numberFormat) {
            this.numberFormat = numberFormat;
            setChanged();
            return this;
        }
    }
    
    /**
     * The number format is read from settings on each call, so a later setNumberFormat changes
     * what it formats.
     */
    private final Tick.Formatter formatter = new Tick.Formatter() {
        @Override
        public String format(float value) {
            return settings.getNumberFormat().format(value);
        }
    };
    
    protected NumberAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected NumberAxis.Settings createSettings(Context context, AttributeSet attrs) {
        return new Settings(context, attrs);
    }
    
    @Override
    protected void addChildView(Tick child) {
        // The formatter is installed before the base class adds the child, so the tick labels with
        // this axis's format from its first draw instead of Tick's Float.toString default.
        child.setFormatter(formatter);
        super.addChildView(child);
    }
}
