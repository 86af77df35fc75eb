/*
 * Draws one kind of axis tick, a short line and a rotated text label, at each position a
 * TickRepeater supplies. Settings come from styled attributes and are rebuilt into paints, font
 * metrics and the line extent whenever they change, while repeater updates recompute only the line
 * extent. During onDraw the repeater calls repeatDraw for each value, which formats the value,
 * draws the line and then the label, placed beyond the line according to the axis dock. Axis
 * metrics have to be attached through setAxisMetrics before drawing, because the orientation check
 * reads the dock from them.
 */
package com.rentavan.chart.axis;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.rentavan.R;
import com.rentavan.chart.events.SettingsChangedEvent;
import com.rentavan.chart.events.UpdateEvent;
import com.rentavan.chart.settings.BaseSettings;
import com.rentavan.chart.settings.LabelStyle;
import com.rentavan.chart.settings.LineStyle;
import com.rentavan.chart.util.Angle;
import com.rentavan.chart.util.XmlEnum;

public abstract class Tick extends View 
implements TickRepeater.RepeatDrawer, SettingsChangedEvent.Handler, UpdateEvent.Handler {
    
    /**
     * Each orientation pairs the integer used in XML attributes with the rotation applied to the
     * label: diagonal is minus an eighth of a circle and vertical minus a quarter.
     */
    public enum LabelOrientation implements XmlEnum {

        DIAGONAL(0x02, Angle.QUARTER_CIRCLE.divide(2).negative()),
        HORIZONTAL(0x00, Angle.ZERO),
        VERTICAL(0x01, Angle.QUARTER_CIRCLE.negative());
        
        private final Angle angle;
        
        private final int xmlValue;
        
        LabelOrientation(int xmlValue, Angle angle)  {
            this.xmlValue = xmlValue;
            this.angle = angle;
        }
        
        public Angle getAngle() {
            return angle;
        }

        @Override
        public int getXmlValue() {
            return xmlValue;
        }
    }
    /**
     * Tick settings read through a caller-given style attribute and default style, so major and
     * minor ticks share one attribute layout but differ in style. Every setter marks the settings
     * changed and returns this for chaining.
     */
    static public class Settings extends BaseSettings {
        
        private float size;
        private int pixelsPerTick;
        private boolean showLine;
        private int lineLength;
        private boolean showLabel;
        private LabelOrientation labelOrientation;
        
        private final LabelStyle<Settings> labelStyle;
        private final LineStyle<Settings> lineStyle;
        
        protected Settings(Context context, AttributeSet attrs, int styleAttr, int style) {
            super(context, attrs);

            // The lookup goes through the theme: values in attrs override the styleAttr theme
            // attribute, which overrides the default style resource.
            TypedArray typedAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.sc_Tick_Style, styleAttr, style);
            
            // Each index is a position in the tick styleable, which differs from the order the
            // values are read here; a missing value falls back to zero or false.
            size = typedAttrs.getFloat(0, 0);
            pixelsPerTick = typedAttrs.getInteger(2, 0);
            
            showLine = typedAttrs.getBoolean(1, false);
            lineLength = typedAttrs.getInteger(3, 0);

            showLabel = typedAttrs.getBoolean(4, false);
            int xmlOrientation = typedAttrs.getInteger(5, 0);
            // The default of 0 is HORIZONTAL's XML value.
            labelOrientation = XmlEnum.Util.valueOf(LabelOrientation.class, xmlOrientation);
            
            // The label and line styles read from the same attrs, style attribute and default
            // style.
            labelStyle = new LabelStyle<Settings>(this, context, attrs, styleAttr, style);
            lineStyle = new LineStyle<Settings>(this, context, attrs, styleAttr, style);
            
            typedAttrs.recycle();
        }
        
        public LabelOrientation getLabelOrientation() {
            return labelOrientation;
        }
        
        public LabelStyle<Settings> getLabelStyle() {
            return labelStyle;
        }
        
        public int getLineLength() {
            return lineLength;
        }
        
        public LineStyle<Settings> getLineStyle() {
            return lineStyle;
        }
        
        public int getPixelsPerTick() {
            return pixelsPerTick;
        }
        
        public float getSize() {
            return size;
        }
        
        public boolean isShowLabel() {
            return showLabel;
        }

        public boolean isShowLine() {
            return showLine;
        }
        
        public Settings setLabelOrientation(LabelOrientation labelOrientation) {
            this.labelOrientation = labelOrientation;
            setChanged();
            return Settings.this;
        }
        
        public Settings setLineLength(int lineLength) {
            this.lineLength = lineLength;
            setChanged();
            return Settings.this;
        }
        
        public Settings setPixelsPerTick(int pixelsPerTick) {
            this.pixelsPerTick = pixelsPerTick;
            setChanged();
            return Settings.this;
        }
        
        public Settings setShowLabel(boolean showLabel) {
            this.showLabel = showLabel;
            setChanged();
            return Settings.this;
        }
        
        public Settings setShowLine(boolean showLine) {
            this.showLine = showLine;
            setChanged();
            return Settings.this;
        }
        
        public Settings setSize(float size) {
            this.size = size;
            setChanged();
            return Settings.this;
        }
        
    }

    /**
     * Sizes handed to the TickRepeater through getSizes, which subclasses can override to supply
     * others.
     */
    static final private float[] defaultSizes = {1.0f, 0.5f, 0.25f};
    
    /**
     * Pixels added above and below the text, and on both sides of it, to form the label box.
     */
    static final private float labelVerticalPadding = 3f;
    /**
     * Gap in pixels between the end of the tick line and the label.
     */
    static final private int tickPadding = 5;
    
    /**
     * Labels default to Float.toString, e.g. 2.5f gives "2.5" and 3f gives "3.0"; NumberAxis
     * installs its own formatter on ticks it adds as children.
     */
    private Formatter formatter = new Formatter() {
        @Override
        public String format(float value) {
            return Float.toString(value);
        }
    }; 
    
    private Paint backgroundPaint;
    
    /**
     * Taken from the label paint in initPaints and used to size every label box, so it is rebuilt
     * whenever the text paint is.
     */
    private Paint.FontMetrics fontMetrics;
    
    protected final Settings settings;
    
    private Paint linePaint;
    private Paint labelPaint;
    
    /**
     * Supplies the values and positions to draw and holds the attached axis metrics; this view is
     * registered for its updates.
     */
    protected final TickRepeater tickMetrics;
    /**
     * Extent of the line across the axis in view pixels; after updateLineExtent, lineStart equals
     * lineEnd minus the line length.
     */
    private int lineEnd;
    private int lineStart;
    
    protected Tick(Context context, AttributeSet attrs) {
        // Without explicit settings a tick uses the major tick style.
        this(context, attrs, new Settings(context, attrs, R.attr.sc_majorTickStyle, R.style.sc_Default_Tick_Major));
    }
    
    protected Tick(Context context, AttributeSet attrs, Settings settings) {
        super(context, attrs);
        
        this.settings = settings;
        // Registered before refreshFromSettings, so later setter calls reach onSettingsChanged.
        this.settings.addChangedHandler(this);
        
        tickMetrics = new TickRepeater(settings, getSizes());
        tickMetrics.addUpdateHandler(this);
        
        // Builds the paints and font metrics the draw methods need; updateLineExtent leaves the
        // extent unchanged while the repeater has no metrics.
        refreshFromSettings();
    }
    
    public void drawLabel(Canvas canvas, float position, String label) {
        if (!settings.showLabel) {
            return;
        }
        // A null or empty label draws nothing, so a formatter can hide a value by returning an
        // empty string.
        if ((label == null) || (label.length() <= 0)) {
            return;
        }
        
        RectF labelBounds = measureLabelBounds(label);
        
        // The offset is half the rotated label's extent away from the axis, which keeps the
        // rotated text clear of the line and padding.
        float labelOffset = labelRotationOffset(labelBounds);
        float labelMidPointToAxisX = calculateLabelMidpointToAxisDistanceX(labelOffset);
        float labelMidPointToAxisY = calculateLabelMidpointToAxisDistanceY(labelOffset);
        
        // The distances become view coordinates according to the dock, and the text is rotated
        // about that point so the box stays centred on it.
        float x = offsetX(labelMidPointToAxisX, position);
        float y = offsetY(labelMidPointToAxisY, position);
        
        // Save and restore keep the rotation from carrying over to later ticks drawn on the same
        // canvas.
        canvas.save();
        
        canvas.rotate(settings.getLabelOrientation().angle.degrees(), x, y);
        
        drawLabelBackground(canvas, x, y, labelBounds);
        
        float yBaseline = labelBaselineY(y, labelBounds);
        
        canvas.drawText(label, x, yBaseline, labelPaint);
        
        canvas.restore();
        
    }

    public void drawLine(Canvas canvas, float position) {
        if (!settings.showLine) {
            return;
        }

        float startX, startY, stopX, stopY;
        // On a horizontal axis the line runs vertically through the position from lineStart to
        // lineEnd; on a vertical axis it runs horizontally.
        if (isHorizontal()) {
            startX = position;
            stopX = position;
            startY = lineStart;
            stopY = lineEnd;
        } else {
            startX = lineStart;
            stopX = lineEnd;
            startY = position;
            stopY = position;
        }
        canvas.drawLine(startX, startY, stopX, stopY, linePaint);
    }
    
    public Settings getSettings() {
        return settings;
    }
    
    public float getSize() {
        return tickMetrics.getSize();
    }
    
    @Override 
    public void onSettingsChanged() {
        refreshFromSettings();
        postInvalidate();
    }

    @Override 
    public void onUpdate() {
        updateLineExtent();
        postInvalidate();
    }

    @Override 
    public void repeatDraw(Canvas canvas, float value, float position) {
        // The line is drawn before the label, so the label and its background paint over any
        // overlap.
        String label = formatter.format(value);
        drawLine(canvas, position);
        drawLabel(canvas, position, label);
    }

    public void setAxisMetrics(AxisMetricsController axisMetrics) {
        // postInvalidate may be called from any thread; the redraw then uses the new dock for
        // offsets.
        tickMetrics.attachMetrics(axisMetrics);
        postInvalidate();
    }
    
    /**
     * Only later draws use the new formatter; this does not invalidate the view.
     */
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }
    
    /**
     * Docked left, the distance is measured back from the right edge, e.g. width 80 and distance
     * 30 give x = 50; docked right it is used as is; on other docks the tick position along the
     * axis is added. Without metrics the raw distance is returned.
     */
    private float offsetX(float dist, float position) {
        float x = dist;
        AxisMetricsController.AxisMetrics metrics = tickMetrics.getMetrics();
        if (metrics == null) {
            return x;
        }
        switch (metrics.getDock()) {
        case LEFT:
            x = getWidth() - x;
            break;
        case RIGHT:
            break;
        default:
            x += position;
            break;
        }
        return x;
    }

    /**
     * Docked top, the distance is measured up from the bottom edge; docked bottom it is used as
     * is; on other docks the tick position is added.
     */
    private float offsetY(float dist, float position) {
        float y = dist;
        AxisMetricsController.AxisMetrics metrics = tickMetrics.getMetrics();
        if (metrics == null) {
            return y;
        }
        switch (metrics.getDock()) {
        case TOP:
            y = getHeight() - y;
            break;
        case BOTTOM:
            break;
        default:
            y += position;
            break;
        }
        return y;
    }

    /**
     * Docked left or top the line ends at the far side of the view, otherwise it ends at the line
     * length, and it starts one line length before its end, e.g. width 80 and length 10 docked
     * left give 70 to 80, while docked right give 0 to 10.
     */
    private void updateLineExtent() {
        AxisMetricsController.AxisMetrics metrics = tickMetrics.getMetrics();
        if (metrics == null) {
            return;
        }
        switch (metrics.getDock()) {
        case LEFT:
            lineEnd = getWidth();
            break;
        case TOP:
            lineEnd = getHeight();
            break;
        default:
            lineEnd = settings.getLineLength();
            break;
        }
        lineStart = lineEnd - settings.getLineLength();
    }
    
    /**
     * For a horizontal axis the result is |sin| * width / 2 + |cos| * height / 2, and on a
     * vertical axis sin and cos swap roles; e.g. on a horizontal axis, horizontal orientation
     * gives height / 2 and vertical orientation gives width / 2.
     */
    private float labelRotationOffset(RectF labelBounds) {
        Angle rotation = settings.getLabelOrientation().angle;
        float halfRotatedWidth = Math.abs(rotation.sin());
        float halfRotatedHeight = Math.abs(rotation.cos());
        if (!isHorizontal()) {
            float temp = halfRotatedWidth;
            halfRotatedWidth = halfRotatedHeight;
            halfRotatedHeight = temp;
        }
        return (halfRotatedWidth * labelBounds.width() / 2.0f) + 
               (halfRotatedHeight * labelBounds.height() / 2.0f);
    }

    /**
     * The box top is negative (font top minus padding), so subtracting it places the baseline so
     * the box is centred on yMid, e.g. top -20, height 26 and yMid 50 give 50 - 13 + 20 = 57, a
     * box from 37 to 63.
     */
    private float labelBaselineY(float yMid, RectF labelBounds) { 
        return yMid - (labelBounds.height() / 2) - labelBounds.top;
    }
    
    private void initPaints() {
        // background
        backgroundPaint = settings.getLabelStyle().createBackgroundPaint();
        // label
        labelPaint = settings.getLabelStyle().createTextPaint();
        // Centre alignment makes x the horizontal midpoint of the text, matching the centred
        // background box.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = labelPaint.getFontMetrics();
        // line
        linePaint = settings.getLineStyle().createPaint();
    }
    
    private void drawLabelBackground(Canvas canvas, float x, float y, RectF labelBounds) {
        // A background colour of 0, fully transparent, skips the rectangle.
        if (settings.getLabelStyle().getBackgroundColour() != 0) {
            RectF background = new RectF(labelBounds);
            // The box keeps its measured size and is moved so that its centre is at (x, y).
            background.offsetTo(x - (background.width() / 2), y - (background.height() / 2));
            canvas.drawRect(background, backgroundPaint);
        }
    }
    
    /**
     * Spans the font's top to bottom metrics plus padding above and below, and the text width plus
     * the same padding on both sides, starting at x 0 until positioned.
     */
    private RectF measureLabelBounds(String label) { 
        RectF labelBounds = new RectF(
                0, 
                fontMetrics.top - labelVerticalPadding, 
                labelPaint.measureText(label) + (labelVerticalPadding * 2), 
                fontMetrics.bottom + labelVerticalPadding);
        return labelBounds;        
    }
    
    /**
     * Called from the constructor and on every settings change, so paints, font metrics, line
     * extent and manual size always follow the current settings.
     */
    private void refreshFromSettings() {
        initPaints();
        updateLineExtent();
        tickMetrics.setManualSize(settings.getSize());
    }
    
    /**
     * Only a vertical axis separates the label sideways, by line length, padding and rotation
     * offset, e.g. 10 + 5 + 12 = 27 pixels.
     */
    protected float calculateLabelMidpointToAxisDistanceX(float labelOffset) {
        float labelMidPointToAxisSeparationX = 0;
        if (!isHorizontal()) {
            labelMidPointToAxisSeparationX = settings.getLineLength() + tickPadding + labelOffset;
        }
        return labelMidPointToAxisSeparationX;
    }

    /**
     * Only a horizontal axis separates the label vertically, by the same sum.
     */
    protected float calculateLabelMidpointToAxisDistanceY(float labelOffset) {
        float labelMidPointToAxisSeparationY = 0;
        if (isHorizontal()) {
            labelMidPointToAxisSeparationY = tickPadding + settings.getLineLength() + labelOffset;
        }
        return labelMidPointToAxisSeparationY;
    }
    
    protected float[] getSizes() {
        return defaultSizes;
    }
    
    protected TickRepeater getTickMetrics() {
        return tickMetrics;
    }
    
    protected boolean isHorizontal() {
        // Needs attached metrics, because the dock is read from them directly.
        return tickMetrics.getMetrics().getDock().isHorizontal();
    }

    protected void onDraw(Canvas canvas) {
        // The repeater is not run at all when neither the line nor the label would draw.
        if (settings.isShowLine() || settings.isShowLabel()) {
            tickMetrics.draw(this, canvas);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    /**
     * Turns a tick value into label text; a null or empty result leaves that tick without a label.
     */
    protected interface Formatter {
        public String format(float value);
    }
}
