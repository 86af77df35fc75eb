/*
 * Colour settings for a series' data points: hands the point colour and below-baseline point
 * colour attribute ids to SeriesColourSettings, which reads and validates both values.
 */
package com.rentavan.chart.series;

import android.content.Context;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.settings.BaseSettings;

public class PointColourSettings<TParentSettings extends BaseSettings> extends SeriesColourSettings<TParentSettings> {
    public PointColourSettings(TParentSettings parent, Context context, AttributeSet set, int defaultStyleAttr, int defaultStyle) {
        super(parent, context, set, defaultStyleAttr, defaultStyle, R.attr.sc_pointColour, R.attr.sc_pointColourBelowBaseline);
    }
}
