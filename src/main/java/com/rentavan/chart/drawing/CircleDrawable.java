package com.rentavan.chart.drawing;

import com.rentavan.chart.drawing.geometry.Vector3;
import com.rentavan.chart.util.Angle;

/**
 * Draws circles as fans of triangles around their origin.
 *
 * The resolution defines the number of triangles used per circle.
 */
public class CircleDrawable extends PlainDrawable {

    private final int resolution;


    /**
     * Constructor.
     * @param maximumCircles The maximum number of circles this drawable can store.
     * @param resolution The resolution to use to draw the circles.
     */
    public CircleDrawable(int maximumCircles, int resolution) {
        // Greater resolution produces smoother circles (but uses more vertices per circle)
        super(DrawableBatch.DrawType.TRIANGLES, (resolution + 1) * maximumCircles,
                // Three indices per triangle
                (resolution * 3) * maximumCircles);

        this.resolution = resolution;
    }

    /**
     * Add a circle to the CircleDrawable.
     * @param origin - an absolute origin for the circle
     * @param radius - the absolute radius of the circle
     * @param unselected - the colour to draw the circle in
     */
    public void addCircle(Vector3 origin, float radius, FloatColor unselected) {
        // Angle between neighbouring rim vertices, a full turn split into resolution steps.
        Angle step = Angle.FULL_CIRCLE.divide(resolution);
        Angle theta2 = Angle.ZERO;
        // Pending vertex floats divided by three gives the index of this circle's centre vertex.
        int currentIndex = vertexBuffer.getPendingBuffer().position() / FLOATS_PER_VERTEX;

        addVertices(origin);
        for (int i = 0; i < resolution; i++) {
            float x = origin.x + (radius * theta2.cos());

            float sin = theta2.sin();
            // y uses the negated sine, so the rim runs the opposite way round to the usual
            // counter-clockwise direction.
            float y = origin.y + (radius * -sin);

            addVertices(new Vector3(x, y, origin.z));
            theta2 = theta2.add(step);
        }

        // One colour for the centre plus one per rim vertex.
        addColours(unselected, resolution + 1);

        // Triangle j joins the centre with rim vertices j+1 and j; the cast to short keeps only 16
        // bits of the index.
        for (int j = 1; j < resolution; j++) {
            addIndices(new short[] { (short) currentIndex, (short) (currentIndex + j + 1),
                    (short) (currentIndex + j) });
        }
        // Closes the fan between the last rim vertex and the first.
        addIndices(new short[] { (short) currentIndex, (short) (currentIndex + 1),
                (short) (currentIndex + resolution) });
    }
}
