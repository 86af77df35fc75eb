package com.rentavan.chart.series;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentavan.R;
import com.rentavan.chart.data.CategoryRadialValueDataSeries;
import com.rentavan.chart.data.DataSeries;
import com.rentavan.chart.drawing.animation.ValueAnimator;
import com.rentavan.chart.drawing.shaders.BitmapHolder;
import com.rentavan.chart.renderer.PieSeriesRenderer;
import com.rentavan.chart.util.Angle;
import com.rentavan.chart.util.XmlEnum;

/**
 * This series is used to represent {@link CategoryRadialValueDataSeries category-value} data points as the slices
 * of a pie, each slice's angle in proportion to its value.
 */
public class Pie extends Series<CategoryRadialValueDataSeries, PieSeriesRenderer, Pie.Settings> {

    /**
     * The textures a pie's flavour can be drawn with.
     */
    public enum Texture implements BitmapHolder, XmlEnum {
        /**
         * No texture: the flavour is drawn in its colour alone.
         */
        NONE(0);

        private final int xmlValue;

        Texture(int xmlValue) {
            this.xmlValue = xmlValue;
        }

        @Override
        public int getXmlValue() {
            return xmlValue;
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public byte[] getData() {
            return new byte[0];
        }
    }

    /**
     * Contains all the styles for the {@link Pie} series.
     */
    public static class Settings extends Series.Settings<Settings> {

        /**
         * Reads the colours of the array resource at the index, or none when it is not set.
         */
        private static int[] getColours(Context context, TypedArray a, int index) {
            int arrayId = a.getResourceId(index, 0);
            return arrayId != 0 ? context.getResources().getIntArray(arrayId) : new int[0];
        }

        private final DataSeries.Settings<Settings> dataSeriesSettings;

        private final float size;
        private final int[] flavourColours;
        private final int[] crustColours;
        private final Angle initialRotation;
        private final int crustThickness;
        private final boolean showFlavour;
        private final boolean showCrust;
        private final ValueAnimator.Type rotationAnimation;
        private final float protrusion;
        private final Texture flavourTexture;

        @Override
        public DataSeries.Settings<Settings> getDataSeries() {
            return dataSeriesSettings;
        }

        /**
         * The code reads the pie style array as 0 size, 1 flavourColours, 2 crustColours, 3 initialRotation (in
         * degrees), 4 crustThickness, 5 showFlavour, 6 showCrust, 7 rotationAnimation, 8 protrusion and 9
         * flavourTexture. A pie is bound to no axes.
         */
        protected Settings(Context context, AttributeSet set) {
            super(context, set, R.attr.sc_seriesPieStyle, R.style.sc_Default, null);

            TypedArray a = context.getTheme().obtainStyledAttributes(set, R.styleable.sc_Chart_Series_Pie_Style, R.attr.sc_seriesPieStyle, R.style.sc_Default_Series_Pie);

            size = a.getFloat(0, 0f);
            flavourColours = getColours(context, a, 1);
            crustColours = getColours(context, a, 2);
            initialRotation = new Angle(Math.toRadians(a.getFloat(3, 0f)));
            crustThickness = a.getInteger(4, 0);
            showFlavour = a.getBoolean(5, false);
            showCrust = a.getBoolean(6, false);
            rotationAnimation = XmlEnum.Util.valueOf(ValueAnimator.Type.class, a.getInteger(7, 0), ValueAnimator.Type.NONE);
            protrusion = a.getFloat(8, 0f);
            flavourTexture = XmlEnum.Util.valueOf(Texture.class, a.getInteger(9, 0), Texture.NONE);

            dataSeriesSettings = new DataSeries.Settings<Settings>(this, context, set, R.attr.sc_seriesPieStyle, R.style.sc_Default);

            a.recycle();
        }

        /**
         * The colours given to the slices in turn.
         */
        public int[] getFlavourColours() {
            return flavourColours;
        }

        /**
         * The colours given to the slices' outlines in turn.
         */
        public int[] getCrustColours() {
            return crustColours;
        }

        /**
         * The angle the first slice is turned by.
         */
        public Angle getInitialRotation() {
            return initialRotation;
        }

        /**
         * The radius of the pie, in OpenGL units.
         */
        public float getSize() {
            return size;
        }

        /**
         * The width, in pixels, of a slice's outline; below 1 there is none.
         */
        public int getCrustThickness() {
            return crustThickness;
        }

        public boolean isShowFlavour() {
            return showFlavour;
        }

        public boolean isShowCrust() {
            return showCrust;
        }

        /**
         * How a selected slice turns into place.
         */
        public ValueAnimator.Type getRotationAnimation() {
            return rotationAnimation;
        }

        /**
         * How far a selected slice pops out, in OpenGL units.
         */
        public float getProtrusion() {
            return protrusion;
        }

        public Texture getFlavourTexture() {
            return flavourTexture;
        }
    }

    public Pie(Context context) {
        this(context, null);
    }

    /**
     * Settings is evaluated before the View superclass constructor runs, so it cannot rely on this series.
     */
    public Pie(Context context, AttributeSet attrs) {
        super(context, attrs, CategoryRadialValueDataSeries.class, PieSeriesRenderer.class, new Settings(context, attrs));
    }
}
