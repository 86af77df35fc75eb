/*
 * ColouredDrawable whose vertices are drawn through a displace-and-rotate shader. The rotation
 * matrix and x displacement are only stored by their setters and are uploaded to the shader each
 * time the batch binds.
 */
package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.geometry.Matrix2x2;
import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.DisplaceRotateShader;

/**
 * RotatedDrawable is a ColouredDrawable that can be displaced and rotated.
 * 
 */
public class RotatedDrawable extends ColouredDrawable<DisplaceRotateShader, DefaultFragmentShader> {

    /**
     * Unset until setRotationMatrix is called.
     */
    private Matrix2x2 rotationMatrix;
    private float displacement;

    public RotatedDrawable(DrawableBatch.DrawType drawType, int maxVertices, int indices) {
        super(drawType, maxVertices, indices);
    }

    /**
     * Set the displacement along x.
     * 
     * @param displaceX
     */
    public void setDisplacement(float displaceX) {
        this.displacement = displaceX;
    }

    public void setRotationMatrix(Matrix2x2 matrix) {
        rotationMatrix = matrix;
    }

    @Override
    protected void bind() {
        DisplaceRotateShader vertexShader = program.getVertexShader();
        // Values are pushed on every bind, so setter calls take effect at the next draw; both must
        // be uploaded before the base class binds.
        vertexShader.setProjectionMatrix(rotationMatrix);
        vertexShader.setDisplace(displacement);
        super.bind();
    }
}
