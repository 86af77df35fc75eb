/*
 * Renders a category data series as a pie: draw turns each item's value into an angle, lays
 * segments end to end from the initial rotation, and adds each segment's drawables to a
 * flat-colour program or a texture program. A map from item to segment, kept in draw order, serves
 * both selection and hit testing. Selecting an item turns every segment so the selected one ends
 * centred at three quarters of a circle, then pops it outward; deselecting pops it back. Touch
 * positions are unscaled into geometry space and matched by angle, then by distance from the
 * centre.
 */
package com.rentavan.chart.renderer;


import com.rentavan.chart.data.CategoryRadialValueDataSeries;
import com.rentavan.chart.data.item.CategoryValueDataSeriesItem;
import com.rentavan.chart.data.item.DataSeriesItem;
import com.rentavan.chart.data.item.HasColour;
import com.rentavan.chart.drawing.FloatColor;
import com.rentavan.chart.drawing.ShaderProgram;
import com.rentavan.chart.drawing.animation.Animator;
import com.rentavan.chart.drawing.animation.AnimatorGroup;
import com.rentavan.chart.drawing.animation.ParallelAnimator;
import com.rentavan.chart.drawing.animation.SerialAnimator;
import com.rentavan.chart.drawing.animation.ValueAnimator.Type;
import com.rentavan.chart.drawing.shaders.Texture;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.fragment.TextureFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.DisplaceRotateShader;
import com.rentavan.chart.drawing.shaders.vertex.DisplaceRotateTextureShader;
import com.rentavan.chart.events.HandlerRegistration;
import com.rentavan.chart.legend.BaseLegendDataItem;
import com.rentavan.chart.legend.ShowableInLegend;
import com.rentavan.chart.selection.Selectable;
import com.rentavan.chart.selection.SelectionChangedEvent;
import com.rentavan.chart.series.Pie;
import com.rentavan.chart.util.Angle;

import java.util.LinkedHashMap;
import java.util.Map;

public class PieSeriesRenderer extends SeriesRenderer<CategoryRadialValueDataSeries, Pie.Settings> implements
    SelectionChangedEvent.Handler {

    /**
     * Extra radius, in geometry units, added to the hit-test distance beyond the segment's size
     * and displacement.
     */
    private static float gap = 0.1f;

    private final long popDuration = 350;
    private final long rotateDuration = 700;
    /**
     * Pop animations run one after another, rotations run together, and sequenceAnimator holds
     * both groups.
     */
    private final AnimatorGroup popAnimator = new SerialAnimator();
    private final AnimatorGroup rotateAnimator = new ParallelAnimator();
    private final AnimatorGroup sequenceAnimator = new ParallelAnimator();

    private final ShaderProgram<DisplaceRotateShader, DefaultFragmentShader> flavourProgram;

    private Texture flavourTexture;
    private final ShaderProgram<DisplaceRotateTextureShader, TextureFragmentShader> flavourTextureProgram;

    private final HandlerRegistration selectionRegistration;

    /**
     * Aspect scale set by resize and passed to segments built in draw; 1 means no squeeze.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * LinkedHashMap so iteration follows draw order; hit testing returns the first segment whose
     * angular range holds the point.
     */
    private final Map<CategoryValueDataSeriesItem, PieSegmentRenderer> segments = new LinkedHashMap<CategoryValueDataSeriesItem, PieSegmentRenderer>();

    public PieSeriesRenderer(RenderController runner, CategoryRadialValueDataSeries dataSeries, Pie.Settings settings) {
        super(runner, dataSeries, settings);

        // The texture program must exist before createFlavourTexture, which asks its vertex shader
        // for the texture.
        this.flavourProgram = createFlavourProgram();
        this.flavourTextureProgram = createTextureProgram();
        this.flavourTexture = createFlavourTexture();

        this.selectionRegistration = dataSeries.addItemSelectionChangedHandler(this);
    }

    @Override
    public synchronized void draw() {
        // Factor from the series' radial value range that turns an item value into radians of a
        // full circle.
        float valueScale = dataSeries.getRadialValueRange().scaleFactor(Angle.FULL_CIRCLE.radians);
        Angle angleDrawn = null;

        ColourCycler flavourColourIterator = new ColourCycler(settings.getFlavourColours());
        ColourCycler crustColourIterator = new ColourCycler(settings.getCrustColours());

        for (CategoryValueDataSeriesItem item : dataSeries) {
            FloatColor flavourColour = resolveColour(item, flavourColourIterator);
            FloatColor crustColour = resolveColour(item, crustColourIterator);

            Angle angle = new Angle(item.getValue() * valueScale);
            if (angleDrawn == null) {
                // The first segment's centre lands at three quarters of a circle plus the initial
                // rotation: half a circle minus half its angle here, then the rotation below adds
                // a quarter and the other half.
                angleDrawn = Angle.HALF_CIRCLE.subtract(angle.divide(2)).add(settings.getInitialRotation());
            }

            // Centre angle of this segment. With two items of 180 degrees and no initial rotation,
            // the first gets angleDrawn 90 and rotation 270, the second angleDrawn 270 and
            // rotation 450, normalised to 90.
            Angle rotation = Angle.QUARTER_CIRCLE.add(angleDrawn).add(angle.divide(2));
            PieSegmentRenderer segment = new PieSegmentRenderer(renderController,
                                                                scaleX,
                                                                scaleY,
                                                                angle,
                                                                rotation,
                                                                settings.getSize(),
                                                                flavourColour,
                                                                flavourTexture,
                                                                crustColour,
                                                                settings.getCrustThickness());

            // Crust outlines share the flavour program; textured copies go to the texture program
            // only when a texture exists.
            if (settings.isShowFlavour()) {
                flavourProgram.addDrawable(segment.flavourDrawable);

                if (this.flavourTextureProgram != null && segment.flavourTextureDrawable != null) {
                    flavourTextureProgram.addDrawable(segment.flavourTextureDrawable);
                }
            }

            if (settings.isShowCrust() && segment.crustDrawable != null) {
                flavourProgram.addDrawable(segment.crustDrawable);
            }

            segments.put(item, segment);

            // Legend entries take this segment as their renderer provider, so the swatch draws in
            // the segment's flavour colour.
            if (item instanceof ShowableInLegend) {
                BaseLegendDataItem<?> legendItem = this.dataSeries.getLegendItem((ShowableInLegend) item);
                if (legendItem != null) {
                    legendItem.setRendererProvider(segment);
                }
            }

            // Advancing by the segment's angle makes the next segment start where this one ends.
            angleDrawn = angleDrawn.add(angle);
        }
    }

    @Override
    public void release() {
        super.release();

        this.segments.clear();
        this.selectionRegistration.removeHandler();
    }

    @Override
    public synchronized void resize(int width, int height) {
        // The longer side is squeezed so the pie stays round: 1000 by 500 gives scaleX 0.5 and
        // scaleY 1.
        if (width > height) {
            this.scaleX = (float) height / width;
            this.scaleY = 1;
        } else {
            this.scaleX = 1;
            this.scaleY = (float) width / height;
        }

        super.resize(width, height);
    }

    @Override
    public synchronized void onSelectionChanged(Selectable selectable) {
        Angle rotation = null;
        boolean selected = selectable.isSelected();
        PieSegmentRenderer segment = this.segments.get(selectable);

        if (selected) {
            // Any rotation still running is stopped before the new turn is queued.
            this.rotateAnimator.stop();

            // Every segment is turned back by this angle, so the selected one, at rotation r, ends
            // at r minus (r plus a quarter), which is three quarters of a circle, and the others
            // keep their spacing.
            rotation = segment.getRotation().add(Angle.QUARTER_CIRCLE).normalise();
            Type rotationAnimation = settings.getRotationAnimation();

            for (PieSegmentRenderer rotatePieSegment : segments.values()) {
                Animator rotateAnimator = rotatePieSegment.animateRotation(rotationAnimation, rotateDuration, rotation);
                // A null animator means no turn was needed or it was applied at once.
                if (rotateAnimator != null) {
                    this.rotateAnimator.add(rotateAnimator);
                    this.sequenceAnimator.add(this.rotateAnimator);
                }
            }

            // The selected segment bounces out to the configured protrusion; deselection eases it
            // back to zero.
            Animator popOut = segment.animateDisplacement(Type.BOUNCE, popDuration, settings.getProtrusion());
            this.popAnimator.add(popOut);
            this.sequenceAnimator.add(this.popAnimator);

            animators.add(this.sequenceAnimator).start();
        } else {
            Animator popIn = segment.animateDisplacement(Type.EASE_OUT, popDuration, 0);
            this.popAnimator.add(popIn);
            this.sequenceAnimator.add(this.popAnimator);

            animators.add(sequenceAnimator).start();
        }
    }

    @Override
    public synchronized void onSettingsChanged() {
        // Texture recreation and the base settings update are deferred through queueEvent, so they
        // run wherever the controller runs queued work.
        renderController.queueEvent(new Runnable() {

            @Override
            public void run() {
                flavourTexture = createFlavourTexture();
                PieSeriesRenderer.super.onSettingsChanged();
            }
        });
    }

    private ShaderProgram<DisplaceRotateShader, DefaultFragmentShader> createFlavourProgram() {
        ShaderProgram<DisplaceRotateShader, DefaultFragmentShader> flavourProgram =
            new ShaderProgram<DisplaceRotateShader, DefaultFragmentShader>(new DisplaceRotateShader(),
                                                                           new DefaultFragmentShader());
        addProgram(flavourProgram);

        return flavourProgram;
    }

    private Texture createFlavourTexture() {
        Texture flavourShaderTexture = null;

        // NONE gives no texture, and segments built afterwards then have no textured drawable.
        if (settings.getFlavourTexture() != Pie.Texture.NONE) {
            flavourShaderTexture = flavourTextureProgram.getVertexShader().createTexture(settings.getFlavourTexture());
        }

        return flavourShaderTexture;
    }

    private ShaderProgram<DisplaceRotateTextureShader, TextureFragmentShader> createTextureProgram() {
        ShaderProgram<DisplaceRotateTextureShader, TextureFragmentShader> flavourTextureProgram =
            new ShaderProgram<DisplaceRotateTextureShader, TextureFragmentShader>(new DisplaceRotateTextureShader(),
                                                                                  new TextureFragmentShader());
        addProgram(flavourTextureProgram);

        return flavourTextureProgram;
    }

    private FloatColor resolveColour(CategoryValueDataSeriesItem item, ColourCycler iterator) {
        int colour = 0;

        if (item instanceof HasColour) {
            colour = ((HasColour) item).getColour();
        } else if (iterator.hasColours()) {
            colour = iterator.next();
        }

        // Colour 0 counts as no colour and becomes null; an item's own colour wins over the
        // palette, and such items do not advance it.
        return colour == 0 ? null : new FloatColor(colour);
    }

    @Override
    protected synchronized void prepareData() {
        super.prepareData();

        // Segments are dropped so the next draw fills the map afresh.
        segments.clear();
    }

    private class ColourCycler {

        private final int[] colours;
        /**
         * Starts at -1 so the first next returns colours[0]; with three colours, four calls give
         * indices 0, 1, 2, 0.
         */
        private int index = -1;

        public ColourCycler(int[] colours) {
            this.colours = colours;
        }

        public boolean hasColours() {
            return colours.length > 0;
        }

        public int next() {
            index = (index + 1) % colours.length;
            return colours[index];
        }
    }

    /*
     * Gestures
     */

    protected Angle angleOf(Vector2 position) {
        // Angle counterclockwise from the positive x axis with y growing downward, in [0, full
        // circle): (1, 0) gives 0, (0, -1) a quarter, (-1, 0) a half and (1, 1) seven eighths.
        Angle angle;

        if (position.x != 0) {
            angle = Angle.atan(position.y / position.x).negative();
            if (angle.radians < 0) {
                angle = Angle.HALF_CIRCLE.add(angle);
            }
        } else {
            // x of 0 starts at a quarter circle; the y test below turns (0, 1) into three
            // quarters.
            angle = Angle.QUARTER_CIRCLE;
        }

        // atan spans only half a circle, so points with positive y, and the negative x axis
        // itself, are moved into the other half.
        if (position.y > 0 || position.y == 0 && position.x < 0) {
            angle = angle.add(Angle.HALF_CIRCLE);
        }

        return angle.normalise();
    }

    protected float distanceOf(Vector2 position) {
        return (float) Math.sqrt(position.x * position.x + position.y * position.y);
    }

    protected CategoryValueDataSeriesItem findItemAtAngle(Angle angle) {
        for (CategoryValueDataSeriesItem item : segments.keySet()) {
            PieSegmentRenderer segment = segments.get(item);

            // A segment covers its rotation plus or minus half its angle.
            Angle halfAngle = segment.getAngle().divide(2);
            Angle rotation = segment.getRotation();

            Angle min = rotation.subtract(halfAngle);
            Angle max = rotation.add(halfAngle);

            if (angle.within(min, max)) {
                return item;
            }
        }

        return null;
    }

    @Override
    protected synchronized <T extends DataSeriesItem> T getItemAt(Vector2 position) {
        // Screen-space input is divided by the aspect scale to match the squeezed geometry.
        position = scalePosition(position);

        Angle angle = angleOf(position);
        CategoryValueDataSeriesItem item = findItemAtAngle(angle);

        if (item != null) {
            PieSegmentRenderer segment = segments.get(item);
            // Hit radius grows with pop-out: size 0.8 displaced by 0.1 gives 0.8 + 0.1 + 0.1 =
            // 1.0.
            float size = settings.getSize() + segment.getDisplacement() + gap;

            float distance = distanceOf(position);
            if (distance < size) {
                return (T) item;
            }
        }

        return null;
    }

    /**
     * Scales the position to match the scale of the geometry.
     */
    protected Vector2 scalePosition(Vector2 position) {
        return new Vector2(position.x / scaleX, position.y / scaleY);
    }
}
