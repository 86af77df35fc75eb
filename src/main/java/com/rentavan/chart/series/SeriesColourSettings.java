package com.rentavan.chart.series;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentavan.chart.drawing.FloatColor;
import com.rentavan.chart.exception.XmlConfigurationException;
import com.rentavan.chart.range.BaseRange;
import com.rentavan.chart.settings.BaseChildSettings;
import com.rentavan.chart.settings.BaseSettings;

/**
 * Base for a colour pair: one colour above the baseline and an optional one below it. A colour
 * value of 0 means unset.
 */
public abstract class SeriesColourSettings<TParentSettings extends BaseSettings> extends BaseChildSettings<TParentSettings> {

    /**
     * Colour snapshot for one baseline and an optional range, with all fields fixed at
     * construction.
     */
    public static class Colours {
        protected final float baseline;
        protected final BaseRange range;
        protected final FloatColor colour;
        protected final FloatColor colourBelowBaseline;
        protected final boolean usingBelowBaseline;
        
        public Colours(float baseline, int colour, int colourBelowBaseline) {
            this(baseline, null, colour, colourBelowBaseline);
        }
        
        protected Colours(float baseline, BaseRange range, int colour, int colourBelowBaseline) {
            this.baseline = baseline;
            this.range = range;

            this.colour = new FloatColor(colour);
            
            // The below-baseline colour is used only when non-zero. Otherwise the main colour
            // stands in, so getColour(value) gives the same colour on both sides.
            usingBelowBaseline = colourBelowBaseline != 0;
            if (usingBelowBaseline) {
                this.colourBelowBaseline = new FloatColor(colourBelowBaseline);
            } else {
                this.colourBelowBaseline = this.colour;
            }
        }
        
        public FloatColor getColour() {
            return colour;
        }
        
        /**
         * this can return the colour below the baseline
         */
        public FloatColor getColour(float value) {
            return getColour(value, colour, colourBelowBaseline);
        }
        
        public boolean isUsingBelowBaseline() {
            return usingBelowBaseline;
        }
        
        protected FloatColor getColour(float value, FloatColor colour, FloatColor colourBelowBaseline) {
            if (isBelowBaseline(value)) {
                return colourBelowBaseline;
            }
            
            return colour;
        }
        
        /**
         * Tests whether the value is below the baseline, to determine if {@link #colourBelowBaseline} should be used
         */
        protected boolean isBelowBaseline(float value) {
            // Strictly less than the baseline. With baseline 0, -0.1 is below while 0 takes the
            // above colour.
            return value < baseline;
        }
        
    }

    protected int colour;
    protected int colourBelowBaseline;

    public SeriesColourSettings(TParentSettings parent, Context context, AttributeSet set, int defaultStyleAttr, int defaultStyle, int colourAttrId, int colourBelowBaseLineAttrId) {
        super(parent, context, set);

        int[] attrs = { colourAttrId, colourBelowBaseLineAttrId };

        TypedArray a = context.getTheme().obtainStyledAttributes(set, attrs, defaultStyleAttr, defaultStyle);

        colour = a.getColor(0, 0);
        colourBelowBaseline = a.getColor(1, 0);

        // Only a below-baseline colour with no main colour is rejected. Both unset is allowed and
        // leaves hasColour false.
        if (colour == 0 && colourBelowBaseline != 0) {
            throw new XmlConfigurationException(Series.class, "Cannot have a transparent colour for the Series.");
        }

        a.recycle();
    }

    /**
     * Returns the colour that is used for data above the baseline (or for the entire series if there is no colour
     * below the baseline).
     * 
     * @return an int representing the colour used for data above the baseline
     */
    public int getColour() {
        return colour;
    }

    /**
     * Returns the colour for data below the baseline.
     * 
     * @return an int representing the colour used for data below the baseline, or 0 if none is set.
     */
    public int getColourBelowBaseline() {
        return colourBelowBaseline;
    }
    
    /**
     * @see #getColours(float, BaseRange)
     */
    public Colours getColours(float baseline) {
        return getColours(baseline, null);
    }
    
    /**
     * Returns the appropriate set of {@link Colours colours} for the style and passed baseline
     * 
     * @param baseline the baseline the colours will be based on
     * @param range the range of data the colours will be applied to
     * 
     * @return an appropriate {@link Colours}
     */
    protected Colours getColours(float baseline, BaseRange range) {
        return new Colours(baseline, range, colour, colourBelowBaseline);
    }
    
    /**
     * Checks only the main colour.
     */
    public boolean hasColour() {
        return colour != 0;
    }
    
    public SeriesColourSettings<TParentSettings> setColour(int colour) {
        this.colour = colour;
        setChanged();
        return this;
    }

    /**
     * Passing 0 turns off the separate below-baseline colour in Colours built afterwards.
     */
    public SeriesColourSettings<TParentSettings> setColourBelowBaseline(int colourBelowBaseline) {
        this.colourBelowBaseline = colourBelowBaseline;
        setChanged();
        return this;
    }

}
