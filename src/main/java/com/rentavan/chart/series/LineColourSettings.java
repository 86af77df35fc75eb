/*
 * Colour settings for a series' line: passes the line colour and below-baseline line colour
 * attribute ids to SeriesColourSettings, which reads them and builds the colours.
 */
package com.rentavan.chart.series;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.settings.BaseSettings;

public class LineColourSettings<TParentSettings extends BaseSettings> extends SeriesColourSettings<TParentSettings> {    
    public LineColourSettings(TParentSettings parent, Context context, AttributeSet set, int defaultStyleAttr, int defaultStyle) {
        super(parent, context, set, defaultStyleAttr, defaultStyle, R.attr.sc_lineColour, R.attr.sc_lineColourBelowBaseline);
    }
}
