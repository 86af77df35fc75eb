/*
 * Keeps a 2x2 float matrix in row-major order, with values[0] and values[1] as the first row, and
 * updates it in place by post-multiplying with rotation or scale matrices built from the setters.
 */
package com.rentavan.chart.drawing.geometry;

import com.rentavan.chart.util.Angle;

import java.util.Arrays;

public class Matrix2x2 {
   /**
    * Starts as all zeros, so multiplying before setIdentity or another setter keeps it zero.
    */
   private final float[] values = new float[4];

   public float[] getValues() {
      return values;
   }

   public void multiply(float[] matrix) {
      // Multiply the existing matrix e.g. [ E F
      //                                     G H ]
      // By the given matrix e.g.          [ A B
      //                                     C D ]

      final float[] cachedValues = Arrays.copyOf(values, 4);
      // The copy is needed because values[1] and values[3] still read the old entries that the
      // earlier assignments overwrite.
      values[0] = cachedValues[0] * matrix[0] + cachedValues[1] * matrix[2];
      values[1] = cachedValues[0] * matrix[1] + cachedValues[1] * matrix[3];
      values[2] = cachedValues[2] * matrix[0] + cachedValues[3] * matrix[2];
      values[3] = cachedValues[2] * matrix[1] + cachedValues[3] * matrix[3];
   }

   public void multiply(Matrix2x2 matrix) {
      multiply(matrix.values);
   }

   public void rotate(Angle angle) {
      final Matrix2x2 rotation = new Matrix2x2();
      rotation.setRotation(angle);
      multiply(rotation.values);
   }

   public void scale(float x, float y) {
      final Matrix2x2 scale = new Matrix2x2();
      scale.setScale(x, y);
      multiply(scale.values);
   }

   public void setIdentity() {
      setScale(1f, 1f);
   }

   public void setRotation(Angle angle) {
      // With the negation, the stored entries become cos a, sin a, -sin a, cos a.
      angle = angle.negative();

      float cos = angle.cos();
      float sin = angle.sin();

      values[0] = cos;
      values[1] = -sin;
      values[2] = sin;
      values[3] = cos;
   }

   public void setScale(float x, float y) {
      values[0] = x;
      values[1] = 0;

      values[2] = 0;
      values[3] = y;
   }
}
