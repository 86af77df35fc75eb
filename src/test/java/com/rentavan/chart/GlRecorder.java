/*
 * Replaces GLES20 under Robolectric with static bookkeeping. Attribute and uniform names get
 * made-up locations. Vertex data and uniform values are kept by location, and each glDrawArrays or
 * glDrawElements call copies whatever is held at that moment into a Draw, keyed by name. Callers
 * read draws after a frame. reset empties all the state and is also registered as the Robolectric
 * resetter. Because the state is static, every GL call in a run adds to the same lists.
 */
package com.rentavan.chart;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test shadow of GLES20 standing in for the GPU: it records, for each draw call, the vertex
 * attributes and the uniforms that the shaders were given.
 */
@Implements(GLES20.class)
public class GlRecorder {

  /** One draw call: its mode, element count, indices (or null) and what the shaders saw. */
  public static class Draw {
    public final int mode;
    public final int count;
    public final short[] indices;
    /**
     * Attribute name to the floats last given through glVertexAttribPointer, the whole buffer
     * regardless of size or stride.
     */
    public final Map<String, float[]> attributes = new HashMap<>();
    public final Map<String, Float> uniforms = new HashMap<>();
    /**
     * Uniform name to the four floats of a 2x2 matrix.
     */
    public final Map<String, float[]> matrices = new HashMap<>();

    Draw(int mode, int count, short[] indices) {
      this.mode = mode;
      this.count = count;
      this.indices = indices;
    }
  }

  /**
   * Every draw since the last reset, in call order; draws(int) filters these by mode.
   */
  public static final List<Draw> draws = new ArrayList<>();
  private static final List<String> names = new ArrayList<>();
  /**
   * Location to vertex data. An entry appears on glVertexAttribPointer and is dropped on
   * glDisableVertexAttribArray; no enable call is needed.
   */
  private static final Map<Integer, float[]> enabled = new HashMap<>();
  private static final Map<Integer, Float> uniforms = new HashMap<>();
  private static final Map<Integer, float[]> matrices = new HashMap<>();
  /** The colour last given to glClearColor. */
  public static float[] clearColour;

  /** The draws of the given mode, in order. */
  public static List<Draw> draws(int mode) {
    List<Draw> found = new ArrayList<>();
    for (Draw draw : draws) {
      if (draw.mode == mode) {
        found.add(draw);
      }
    }
    return found;
  }

  @Resetter
  public static void reset() {
    draws.clear();
    names.clear();
    enabled.clear();
    uniforms.clear();
    matrices.clear();
    clearColour = null;
  }

  /**
   * A location is a name's index plus one, so 0 is never handed out and a name gets the same
   * location in every program; the first name seen gets 1.
   */
  private static int location(String name) {
    if (!names.contains(name)) {
      names.add(name);
    }
    return names.indexOf(name) + 1;
  }

  /** Every shader compiles here: the sources are the project's own. */
  @Implementation
  protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
    // Any query answers GL_TRUE, so every compile-status check passes.
    params[offset] = GLES20.GL_TRUE;
  }

  @Implementation
  protected static int glGetAttribLocation(int program, String name) {
    return location(name);
  }

  @Implementation
  protected static int glGetUniformLocation(int program, String name) {
    return location(name);
  }

  @Implementation
  protected static void glUniform1f(int location, float x) {
    uniforms.put(location, x);
  }

  @Implementation
  protected static void glUniformMatrix2fv(int location, int count, boolean transpose,
      float[] value, int offset) {
    // Only the four floats from offset are kept, so when count is above 1 only the first matrix is
    // recorded.
    matrices.put(location, Arrays.copyOfRange(value, offset, offset + 4));
  }

  @Implementation
  protected static void glClearColor(float red, float green, float blue, float alpha) {
    clearColour = new float[] {red, green, blue, alpha};
  }

  @Implementation
  protected static void glDisableVertexAttribArray(int index) {
    enabled.remove(index);
  }

  @Implementation
  protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized,
      int stride, Buffer pointer) {
    // A duplicate is read so the caller's buffer position stays put; rewind reads from 0 up to
    // limit.
    FloatBuffer data = ((FloatBuffer) pointer).duplicate();
    data.rewind();
    float[] values = new float[data.limit()];
    data.get(values);
    enabled.put(index, values);
  }

  @Implementation
  protected static void glDrawArrays(int mode, int first, int count) {
    record(new Draw(mode, count, null));
  }

  @Implementation
  protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
    ShortBuffer data = ((ShortBuffer) indices).duplicate();
    data.rewind();
    // Exactly count indices are read from the start of the buffer.
    short[] values = new short[count];
    data.get(values);
    record(new Draw(mode, count, values));
  }

  /**
   * Locations are turned back into names through index minus one. Uniforms and matrices are never
   * cleared between draws, so each draw sees every value set since reset.
   */
  private static void record(Draw draw) {
    for (Map.Entry<Integer, float[]> attribute : enabled.entrySet()) {
      draw.attributes.put(names.get(attribute.getKey() - 1), attribute.getValue());
    }
    for (Map.Entry<Integer, Float> uniform : uniforms.entrySet()) {
      draw.uniforms.put(names.get(uniform.getKey() - 1), uniform.getValue());
    }
    for (Map.Entry<Integer, float[]> matrix : matrices.entrySet()) {
      draw.matrices.put(names.get(matrix.getKey() - 1), matrix.getValue());
    }
    draws.add(draw);
  }
}
