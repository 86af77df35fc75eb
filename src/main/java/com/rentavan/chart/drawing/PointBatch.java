package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.shaders.fragment.DefaultFragmentShader;
import com.rentavan.chart.drawing.shaders.vertex.PointVertexShader;

/**
 * A batch for points that use a point size.
 *
 */
public class PointBatch extends ScaledDrawable<PointVertexShader, DefaultFragmentShader> {

	/**
	 * Sent to the shader on every bind, since the program's shader can serve several batches.
	 */
	private float pointSize = 1;

	public PointBatch(DrawType drawType, int initialVertexCount,
			int initialIndexCount) {
		super(drawType, initialVertexCount, initialIndexCount);
	}

	/**
	 * Sets the size of each point. To be used in conjunction with
	 * {@link PointVertexShader}.
	 *
	 * @param pointSize The size of the point marker in pixels.
	 */
	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	@Override
	protected void bind() {
		// Set before super.bind, so it is in place before the draw call.
		PointVertexShader shader = program.getVertexShader();
		shader.setPointSize(pointSize);
		super.bind();
	}
}
