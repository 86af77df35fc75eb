package com.rentavan.chart.series;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.drawing.FloatColor;
import com.rentavan.chart.exception.XmlConfigurationException;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.settings.BaseSettings;

/**
 * Adds a gradient colour above and below the baseline to the base colour pair.
 */
public class FillColourSettings<TParentSettings extends BaseSettings> extends SeriesColourSettings<TParentSettings> {
    
    public static class FillColours extends SeriesColourSettings.Colours {
        public final FloatColor gradientColour;
        public final FloatColor gradientColourBelowBaseline;
        
        private final static float zeroAlpha = 0f;

        public FillColours(float baseline, BaseRange range, int colour, int colourBelowBaseline, int gradientColour, int gradientColourBelowBaseline) {
            super(baseline, range, colour, colourBelowBaseline);
            
            // A gradient colour of 0 means unset. The gradient then fades the main colour to fully
            // transparent.
            if (gradientColour != 0) {
                this.gradientColour = new FloatColor(gradientColour);
            } else {
                this.gradientColour = this.colour.withAlpha(zeroAlpha);
            }
            
            // Without a below-baseline colour, any below-baseline gradient is ignored and the
            // above one is reused, so both sides look the same.
            if (usingBelowBaseline) {
                boolean useGradientColourBelowBaseline = gradientColourBelowBaseline != 0;
                
                if (useGradientColourBelowBaseline) {
                    this.gradientColourBelowBaseline = new FloatColor(gradientColourBelowBaseline);
                } else {
                    this.gradientColourBelowBaseline = this.colourBelowBaseline.withAlpha(zeroAlpha);
                }
            } else {
                this.gradientColourBelowBaseline = this.gradientColour;
            }
        }

        @Override
        public FloatColor getColour(float value) {
            FloatColor valueColour = super.getColour(value);
            
            // With no range the colour is unscaled. Otherwise alpha is the value's distance from
            // the baseline divided by the distance from the baseline to the range end on its side.
            // For example, baseline 0, max 10 and value 5 gives alpha 0.5, and min -10 with value
            // -5 also gives 0.5.
            if (range != null) {                
                if (isBelowBaseline(value)) {
                    float alpha = (value - baseline) / (range.getMin() - baseline);
                    valueColour = valueColour.withAlpha(alpha);
                } else {
                    float alpha = (value - baseline) / (range.getMax() - baseline);
                    valueColour = valueColour.withAlpha(alpha);
                }
            }
            
            return valueColour;
        }
        
        /**
         * Picks by side of the baseline only, with no alpha scaling by range.
         */
        public FloatColor getGradientColour(float value) {
            return getColour(value, gradientColour, gradientColourBelowBaseline);
        }
    }
    
    private int gradientColour;
    private int gradientColourBelowBaseline;

    public FillColourSettings(TParentSettings parent, Context context, AttributeSet set, int defaultStyleAttr, int defaultStyle) {
        super(parent, context, set, defaultStyleAttr, defaultStyle, R.attr.sc_fillColour, R.attr.sc_fillColourBelowBaseline);

        TypedArray a = context.getTheme().obtainStyledAttributes(set, R.styleable.sc_Series_Fill_Colour_Style, defaultStyleAttr, defaultStyle);

        gradientColour = a.getColor(2, 0);
        gradientColourBelowBaseline = a.getColor(3, 0);

        // When colour and gradient are both 0, any setting below the baseline is rejected.
        if (colour == 0 && gradientColour == 0 && (colourBelowBaseline != 0 || gradientColourBelowBaseline != 0)) {
            throw new XmlConfigurationException(Series.class, "Cannot have a transparent gradient colour for the Series.");
        }
        
        a.recycle();
    }
    
    @Override
    public FillColours getColours(float baseline) {
        // A null range turns off the alpha scaling in FillColours.getColour.
        return getColours(baseline, null);
    }
    
    @Override
    public FillColours getColours(float baseline, BaseRange range) {
        return new FillColours(baseline, range, colour, colourBelowBaseline, gradientColour, gradientColourBelowBaseline);
    }

    /**
     * Gets the gradient colour used for the top of a filled section
     * 
     * @return an int containing the colour used for the top of a filled section
     */
    public int getGradientColour() {
        return gradientColour;
    }

    /**
     * Gets the gradient colour used for the bottom of a filled section
     * 
     * @return an int containing the colour used for the bottom of a filled section
     */
    public int getGradientColourBelowBaseline() {
        return gradientColourBelowBaseline;
    }
    
    /**
     * Counts as coloured when either the main colour or the gradient colour is non-zero.
     */
    @Override
    public boolean hasColour() {
        return super.hasColour() || gradientColour != 0;
    }

    /**
     * Overridden only to return the narrower type so chaining keeps the fill-specific setters.
     */
    @Override
    public FillColourSettings<TParentSettings> setColour(int colour) {
        super.setColour(colour);
        return this;
    }

    @Override
    public FillColourSettings<TParentSettings> setColourBelowBaseline(int colourBelowBaseline) {
        super.setColourBelowBaseline(colourBelowBaseline);
        return this;
    }
    
    /**
     * Sets the gradient colour used for the top of a filled section.
     */
    public FillColourSettings<TParentSettings> setGradientColour(int gradientColour) {
        // Not re-checked against the constructor's transparency rule.
        this.gradientColour = gradientColour;
        setChanged();
        return this;
    }

    /**
     * Sets the gradient colour used for the bottom of a filled section.
     */
    public FillColourSettings<TParentSettings> setGradientColourBelowBaseline(int gradientColourBelowBaseline) {
        this.gradientColourBelowBaseline = gradientColourBelowBaseline;
        setChanged();
        return this;
    }
    
}
