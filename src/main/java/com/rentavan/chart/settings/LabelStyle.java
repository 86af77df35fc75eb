/*
 * Holds a label's background colour, typeface, font colour and text size, read from the theme's
 * styled attributes when constructed, and turns them into Paint objects for drawing. Each setter
 * stores its value, marks this object and its parent settings as changed through setChanged, and
 * returns this so calls can be chained. Paints are built anew on each call, so they reflect the
 * values held at that moment.
 */
package com.rentavan.chart.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.rentavan.R;

public class LabelStyle<TParentSettings extends BaseSettings> extends BaseChildSettings<TParentSettings> {

	private int backgroundColour;
	private Typeface font;
	private int fontColour;
	private float fontSize;

	public LabelStyle(TParentSettings parentSettings, Context context, AttributeSet inAttrs) {
		// Attributes missing from the XML fall back to the sc_labelStyle theme attribute, then to
		// the sc_Default_Label style.
		this(parentSettings, context, inAttrs, R.attr.sc_labelStyle, R.style.sc_Default_Label);
	}

	public LabelStyle(TParentSettings parentSettings, Context context, AttributeSet inAttrs, int defStyleAttr, int defStyleRes) {
		// No FinishInflateSource is passed, so the base class does not apply the XML style
		// resource to the theme here.
		super(parentSettings, context, inAttrs);

		final TypedArray a = context.getTheme().obtainStyledAttributes(inAttrs, R.styleable.sc_Label_Style, defStyleAttr, defStyleRes);

		// The indices are positions in the sc_Label_Style styleable array; an unset colour gives
		// 0, which is fully transparent.
		backgroundColour = a.getColor(0, 0x00000000);
		final String font = a.getString(1);
		// Without a font name, a null family yields the default typeface in normal style.
		this.font = (font != null ? Typeface.create(font, Typeface.NORMAL) : Typeface.create((String) null, Typeface.NORMAL));
		fontColour = a.getColor(2, 0x00000000);
		fontSize = a.getFloat(3, 0);
		
		// The TypedArray is returned to the system here and must not be read afterwards.
		a.recycle();
	}
	
	public Paint createBackgroundPaint() {
		final Paint p = new Paint();
		p.setColor(backgroundColour);
		p.setStyle(Paint.Style.FILL);
		return p;
	}
	
	public Paint createTextPaint() {
		final Paint p = new Paint();
		p.setColor(fontColour);
		p.setTypeface(font);
		p.setTextSize(fontSize);
		p.setAntiAlias(true);
		return p;
	}
	
	public int getBackgroundColour() {
		return backgroundColour;
	}

	public Typeface getFont() {
		return font;
	}

	public int getFontColour() {
		return fontColour;
	}

	public float getFontSize() {
		return fontSize;
	}

	public LabelStyle<TParentSettings> setBackgroundColour(int backgroundColour) {
		this.backgroundColour = backgroundColour;
		setChanged();
        return this;
	}

	public LabelStyle<TParentSettings> setFont(Typeface font) {
		this.font = font;
		setChanged();
        return this;
	}

	public LabelStyle<TParentSettings> setFontColour(int fontColour) {
		this.fontColour = fontColour;
		setChanged();
        return this;
	}

	public LabelStyle<TParentSettings> setFontSize(float fontSize) {
		this.fontSize = fontSize;
		setChanged();
        return this;
	}
}
