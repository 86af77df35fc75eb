/*
 * Holds a line's colour and integer width, read from the theme when constructed, and builds a
 * Paint from them on each createPaint call. Setters mark this object and its parent as changed and
 * return this for chaining.
 */
package com.rentavan.chart.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.rentavan.R;

public class LineStyle<TParentSettings extends BaseSettings> extends BaseChildSettings<TParentSettings> {

	private int lineWidth;
	private int lineColour;

	public LineStyle(TParentSettings parentSettings, Context context, AttributeSet inAttrs) {
		// Unset attributes fall back to the sc_lineStyle theme attribute, then to the
		// sc_Default_Line style.
		this(parentSettings, context, inAttrs, R.attr.sc_lineStyle, R.style.sc_Default_Line);
	}

	public LineStyle(TParentSettings parentSettings, Context context, AttributeSet inAttrs, int defStyleAttr, int defStyleRes) {
		super(parentSettings, context, inAttrs);

		final TypedArray a = context.getTheme().obtainStyledAttributes(inAttrs, R.styleable.sc_Line_Style, defStyleAttr, defStyleRes);

		lineColour = a.getColor(0, 0x00000000);
		// An unset width reads as 0, which makes hasValue false.
		lineWidth = a.getInteger(1, 0);
		
		a.recycle();
	}
	
	public Paint createPaint() {
		final Paint p = new Paint();
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColour);
		return p;
	}

	public int getLineColour() {
		return lineColour;
	}

	public int getLineWidth() {
		return lineWidth;
	}
	
	public boolean hasValue() {
		// Both are needed: width 2 with colour 0 still returns false.
		return (lineWidth > 0 && lineColour != 0);
	}

	public LineStyle<TParentSettings> setLineColour(int lineColour) {
		this.lineColour = lineColour;
		setChanged();
		return this;
	}

	public LineStyle<TParentSettings> setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		setChanged();
		return this;
	}

}
