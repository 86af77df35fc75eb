package com.rentavan.chart;

import android.content.Context;
import android.widget.ImageView;

import com.rentavan.R;

/**
 * The watermark the chart draws on top of everything else, at the top left of the plot area. It
 * measures to its image.
 */
public class WatermarkImageView extends ImageView {

  public WatermarkImageView(final Context context) {
    super(context);
    setImageResource(R.drawable.sc_watermark);
  }
}
