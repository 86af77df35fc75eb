/*
 * Builds and animates the GL geometry for one pie segment: a fan of triangles from the centre out
 * to a rim arc, plus an optional outline loop and an optional textured copy. All three drawables
 * share one transform matrix holding the aspect scale and the segment's rotation. The segment is
 * built centred on the quarter circle and placed by rotation, while displacement is passed to
 * every drawable for the pop-out. Animated changes run through ValueAnimators whose listeners set
 * the new value and request a render. As a renderer provider it yields a renderer that clears to
 * the flavour colour, used for legend swatches.
 */
package com.rentavan.chart.renderer;


import com.rentavan.chart.drawing.BlendMode;
import com.rentavan.chart.drawing.BlendMode.BlendFactor;
import com.rentavan.chart.drawing.BufferWriter;
import com.rentavan.chart.drawing.CompositeBufferWriter;
import com.rentavan.chart.drawing.DrawableBatch.DrawType;
import com.rentavan.chart.drawing.FloatColor;
import com.rentavan.chart.drawing.RotatedDrawable;
import com.rentavan.chart.drawing.TexturedDrawable;
import com.rentavan.chart.drawing.animation.Animator;
import com.rentavan.chart.drawing.animation.Animator.UpdateListener;
import com.rentavan.chart.drawing.animation.ValueAnimator;
import com.rentavan.chart.drawing.animation.ValueAnimator.Type;
import com.rentavan.chart.drawing.geometry.Matrix2x2;
import com.rentavan.chart.drawing.shaders.Texture;
import com.rentavan.chart.drawing.Triangle;
import com.rentavan.chart.drawing.geometry.Vector2;
import com.rentavan.chart.drawing.geometry.Vector3;
import com.rentavan.chart.legend.ClearColourRenderer;
import com.rentavan.chart.util.Angle;
import com.rentavan.chart.util.FloatComparisons;

import java.nio.FloatBuffer;

class PieSegmentRenderer implements RendererProvider<Renderer> {

    private static final Vector3 ORIGIN = new Vector3(0, 0);
    private static final int SEGMENT_COUNT = 60;

    /**
     * The full circle is cut into 60 steps of 6 degrees; a segment uses as many steps as its angle
     * needs, the last one possibly narrower.
     */
    private static final Angle segmentAngle = Angle.FULL_CIRCLE.divide(SEGMENT_COUNT);

    public final RotatedDrawable flavourDrawable;
    public final TexturedDrawable flavourTextureDrawable;
    public final RotatedDrawable crustDrawable;

    private static final Vector2 outerTextureScale = new Vector2(0.995f, 0.995f);
    private static final Vector2 innerTextureScale = new Vector2(0.52f, 0.52f);

    private final RenderController renderController;

    private final Angle angle;
    private Angle rotation;
    private final int sliceCount;

    private final float scaleX;
    private final float scaleY;

    private float displacement;
    private final FloatColor flavourColour;

    private ValueAnimator displacementAnimator;
    private ValueAnimator rotationAnimator;

    /**
     * Shared by all three drawables, so setRotation moves them together.
     */
    private final Matrix2x2 transform = new Matrix2x2();

    private final UpdateListener displacementListener = new UpdateListener() {

        @Override
        public void onUpdate(ValueAnimator valueAnimator) {
            setDisplacement(valueAnimator.getValue());
            renderController.requestRender();
        }
    };

    private final UpdateListener rotationListener = new UpdateListener() {

        @Override
        public void onUpdate(ValueAnimator valueAnimator) {
            setRotation(new Angle(valueAnimator.getValue()));
            renderController.requestRender();
        }
    };

    public PieSegmentRenderer(RenderController renderController,
                              float scaleX,
                              float scaleY,
                              Angle angle,
                              Angle rotation,
                              float size,
                              FloatColor flavourColour,
                              Texture flavourShaderTexture,
                              FloatColor crustColour,
                              int crustThickness) {
        this.renderController = renderController;
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        this.angle = angle;
        this.flavourColour = flavourColour;

        setRotation(rotation);

        // One slice per 6-degree step, rounded up and never fewer than one: 90 degrees gives
        // ceil(90/6) = 15 slices, 20 degrees gives 4, and 0 gives 1. It is set before the
        // drawables are created because their vertex and index capacities depend on it.
        this.sliceCount = Math.max(1, (int) Math.ceil(angle.radians / segmentAngle.radians));

        this.flavourDrawable = createFlavourDrawable();
        this.flavourTextureDrawable = createFlavourTextureDrawable(flavourShaderTexture);
        this.crustDrawable = createCrustDrawable(crustThickness);

        // buildGeometry needs the drawables created above, which in turn need sliceCount.
        buildGeometry(size, flavourColour, crustColour);

        this.flavourDrawable.reset();

        if (this.flavourTextureDrawable != null) {
            this.flavourTextureDrawable.reset();
        }

        if (this.crustDrawable != null) {
            this.crustDrawable.reset();
        }
    }

    public Animator animateDisplacement(Type type, long duration, float displaceX) {
        if (this.displacementAnimator != null) {
            displacementAnimator.stop();
            displacementAnimator = null;
        }

        // Replaces any running displacement animation, starting from the current displacement and
        // moving by the remaining difference: going from 0.1 to 0 the change is -0.1.
        this.displacementAnimator = new ValueAnimator(type, duration, displacement, displaceX - displacement);
        this.displacementAnimator.addAnimate(displacementListener);

        return this.displacementAnimator;
    }

    public Angle getAngle() {
        return angle;
    }

    public float getDisplacement() {
        return displacement;
    }

    @Override
    public Renderer getRenderer(RenderController renderController) {
        // Ignores the segment geometry and builds a renderer that clears to the flavour colour,
        // bound to the controller passed in rather than the segment's own.
        return new ClearColourRenderer(renderController, flavourColour);
    }

    public Angle getRotation() {
        return rotation;
    }

    public Animator animateRotation(Type type, long duration, Angle delta) {
        delta = delta.normalise();
        ValueAnimator rotationAnimator = null;

        if (!FloatComparisons.isNearZero(delta.radians)) {
            // Use the smallest delta angle.
            if (delta.compareTo(Angle.HALF_CIRCLE) > 0) {
                delta = delta.subtract(Angle.FULL_CIRCLE);
            }

            if (type == Type.NONE) {
                // Without animation the rotation jumps at once and the method returns null, as it
                // also does for a near-zero delta.
                setRotation(rotation.subtract(delta));
            } else {
                // Longer turns take longer: duration times 0.5 plus the turn as a fraction of half
                // a circle, so with 700 ms a 90-degree turn takes 700 ms and a 180-degree turn
                // 1050 ms.
                long segmentDuration = Math.round(duration * (0.5f + Math.abs(delta.radians) / Angle.PI.radians));
                rotationAnimator = this.rotationAnimator;
                // A running animator is extended with the new duration and turn instead of being
                // replaced.
                if (rotationAnimator == null) {
                    rotationAnimator = new ValueAnimator(type,
                                                         segmentDuration,
                                                         rotation.radians,
                                                         delta.negative().radians);
                    rotationAnimator.addAnimate(rotationListener);
                } else {
                    rotationAnimator.extend(segmentDuration, delta.negative().radians);
                }
            }
        }

        // Stored even when null, so a later call starts a fresh animator.
        this.rotationAnimator = rotationAnimator;

        return rotationAnimator;
    }

    /* Geometry updates */

    private void buildGeometry(float size, FloatColor flavourColour, FloatColor crustColour) {
        Vector3[] vertices = createVertices(size);

        if (vertices.length > 0) {
            // All drawables read their vertices from this one writer.
            BufferWriter<FloatBuffer> bufferableVertices = CompositeBufferWriter.combine(vertices);

            if (crustDrawable != null) {
                crustDrawable.addFromWriter(bufferableVertices, crustColour);
            }

            // The texture drawable gets sliceCount + 2 writeTo calls in total, matching the vertex
            // count: inner and outer scale here, then the outer scale once per slice below.
            if (flavourTextureDrawable != null) {
                flavourTextureDrawable.addVertices(bufferableVertices);
                flavourTextureDrawable.writeTo(innerTextureScale);
                flavourTextureDrawable.writeTo(outerTextureScale);
            }

            flavourDrawable.addFromWriter(bufferableVertices, flavourColour);

            for (int i = 0; i < sliceCount; i++) {
                // indices[0] keeps its zero default, so every triangle fans out from the centre
                // vertex to rim vertices i+1 and i+2.
                short[] indices = new short[3];
                // Index order is centre, later rim vertex, earlier rim vertex; slice 0 uses
                // vertices 2 and 1.
                indices[1] = (short) (i + 2);
                indices[2] = (short) (i + 1);

                flavourDrawable.addIndices(indices);

                if (this.flavourTextureDrawable != null) {
                    flavourTextureDrawable.addIndices(indices);
                    flavourTextureDrawable.writeTo(outerTextureScale);
                }
            }
        }
    }

    private RotatedDrawable createCrustDrawable(int crustThickness) {
        RotatedDrawable crustDrawable = null;

        if (crustThickness >= 1) {
            // Outline loop over all sliceCount + 2 vertices with no indices; a thickness below 1
            // means no crust drawable at all.
            crustDrawable = new RotatedDrawable(DrawType.LINE_LOOP, sliceCount + 2, 0);
            crustDrawable.setRotationMatrix(transform);
            crustDrawable.setLineWidth(crustThickness);
        }

        return crustDrawable;
    }

    private RotatedDrawable createFlavourDrawable() {
        RotatedDrawable flavourDrawable = null;

        // Capacity for sliceCount + 2 vertices and three indices per slice.
        flavourDrawable = new RotatedDrawable(DrawType.TRIANGLES, sliceCount + 2, sliceCount * 3);
        flavourDrawable.setRotationMatrix(transform);

        return flavourDrawable;
    }

    private TexturedDrawable createFlavourTextureDrawable(Texture flavourShaderTexture) {
        TexturedDrawable flavourTextureDrawable = null;

        if (flavourShaderTexture != null) {

            flavourTextureDrawable =
                new TexturedDrawable(DrawType.TRIANGLES, sliceCount + 2, sliceCount * 3, flavourShaderTexture);
            // Source is added in full over the destination scaled by one minus source alpha.
            flavourTextureDrawable.setBlendFunction(new BlendMode(BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA));
            flavourTextureDrawable.setRotationMatrix(transform);
        }

        return flavourTextureDrawable;
    }

    private Vector3[] createVertices(float size) {
        Vector3[] vertices = new Vector3[sliceCount + 2];

        Angle halfAngle = this.angle.divide(2);
        // The rim starts half the segment angle before the quarter circle, so the segment is
        // centred there; for 20 degrees the stepped rim vertices fall at 80, 86, 92 and 98
        // degrees.
        Angle angle = Angle.QUARTER_CIRCLE.subtract(halfAngle);

        vertices[0] = ORIGIN;

        for (int part = 1; part < sliceCount + 1; part++) {
            vertices[part] = Triangle.offsetVertex(ORIGIN, size, angle);
            angle = angle.add(segmentAngle);
        }

        // The last rim vertex is pinned to the exact end angle, 100 degrees in that example, so
        // the final slice covers only the remainder.
        vertices[sliceCount + 1] = Triangle.offsetVertex(ORIGIN, size, Angle.QUARTER_CIRCLE.add(halfAngle));

        return vertices;
    }

    private void setDisplacement(float displaceX) {
        this.displacement = displaceX;

        this.flavourDrawable.setDisplacement(displaceX);

        if (this.flavourTextureDrawable != null) {
            flavourTextureDrawable.setDisplacement(displaceX);
        }

        if (this.crustDrawable != null) {
            this.crustDrawable.setDisplacement(displaceX);
        }
    }

    private void setRotation(Angle rotation) {
        // The shared matrix gets the aspect scale, then the normalised rotation.
        this.rotation = rotation.normalise();
        transform.setScale(scaleX, scaleY);
        transform.rotate(this.rotation);
    }
}
