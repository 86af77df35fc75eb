/*
 * Wraps one GL shader object of fragment or vertex type. Each constructor creates it, then
 * compiles source that is either passed in or read from the class-path resource named by a
 * ShaderSource annotation on the subclass. attach and detach record the owning program in
 * programId, with Integer.MIN_VALUE meaning none, and delete detaches before freeing the shader.
 * The uniform setters look up names in that recorded program, so they need attach first; because
 * glUniform writes to the program in use, that program must also be bound.
 */
package com.rentavan.chart.drawing.shaders;

import android.opengl.GLES20;

import com.rentavan.chart.drawing.geometry.Matrix2x2;
import com.rentavan.chart.exception.RentaVanException;
import com.rentavan.chart.exception.RentaVanGLException;
import com.rentavan.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class Shader {

   public enum ShaderType {
      FRAGMENT(GLES20.GL_FRAGMENT_SHADER),
      VERTEX(GLES20.GL_VERTEX_SHADER);

      public final int glType;

      private ShaderType(int glShaderType) {
         this.glType = glShaderType;
      }
   }

   /**
    * Runtime retention lets the constructor read the annotation by reflection;
    * Class.getResourceAsStream resolves the path, so without a leading slash it is relative to the
    * subclass's package.
    */
   @Target(ElementType.TYPE)
   @Retention(RetentionPolicy.RUNTIME)
   public static @interface ShaderSource {
      String resourcePath();
   }

   public static void compile(int shaderId, String text) {
      GLES20.glShaderSource(shaderId, text);
      // Clearing earlier errors makes the check below report only errors raised by the compile
      // call.
      RentaVanGLException.resetGLErrors();
      GLES20.glCompileShader(shaderId);
      RentaVanGLException.checkForGLError("Error compiling shader");
      // A source that does not compile raises no GL error; only the compile status tells.
      int[] status = new int[1];
      GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, status, 0);
      if (status[0] == 0) {
         throw new RentaVanException("Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderId));
      }
   }

   public static int createShader(Shader.ShaderType shaderType) {
      RentaVanGLException.resetGLErrors();
      int id = GLES20.glCreateShader(shaderType.glType);
      RentaVanGLException.checkForGLError("Error creating shader");
      return id;
   }

   protected final int shaderId;
   protected final ShaderType shaderType;
   protected int programId = Integer.MIN_VALUE;

   public Shader(ShaderType shaderType) {
      this.shaderType = shaderType;

      // Creates the corresponding GL shader
      shaderId = createShader(shaderType);

      // If an annotation is provided load value
      ShaderSource ss = getClass().getAnnotation(ShaderSource.class);
      // Without the annotation, the shader is created but stays uncompiled until setSource is
      // called.
      if (ss != null) {
         InputStream is = getClass().getResourceAsStream(ss.resourcePath());
         String s = readStream(is);
         setSource(s);
      }
   }

   public Shader(ShaderType shaderType, String source) {
      this.shaderType = shaderType;
      shaderId = createShader(shaderType);
      setSource(source);
   }

   public void attach(int programId) {
      if (this.programId != Integer.MIN_VALUE) {
         Logger.debug(getClass(), "Already Attached");
      }
      GLES20.glAttachShader(programId, shaderId);

      // A second attach only logs and then records the new program, so detach uses the latest id.
      this.programId = programId;
   }

   public void setSource(String source) {
      compile(shaderId, source);
   }

   public void delete() {
      if (this.shaderId > 0) {
         // Only a positive recorded program is detached; detach then resets programId to
         // Integer.MIN_VALUE.
         if (this.programId > 0) {
            detach();
         }

         RentaVanGLException.resetGLErrors();
         GLES20.glDeleteShader(this.shaderId);
         RentaVanGLException.checkForGLError(String.format("Delete Shader Failed %s (Shader %d)",
                 getClass().getSimpleName(), shaderId));
      }
   }

   public void detach() {
      if (this.programId <= 0) {
         Logger.debug(getClass(), "Not Attached");
      }
      RentaVanGLException.resetGLErrors();
      GLES20.glDetachShader(programId, shaderId);
      RentaVanGLException.checkForGLError(String.format("Detach Shader Failed %s (Program %d, Shader %d)",
              getClass().getSimpleName(), programId, shaderId));
      this.programId = Integer.MIN_VALUE;
   }

   public int getShaderId() {
      return shaderId;
   }

   public ShaderType getShaderType() {
      return shaderType;
   }

   /**
    * Reads 1024-character chunks with the platform default charset up to the end of the stream.
    * After an IOException it returns what was read so far.
    */
   private String readStream(InputStream in) {
      final InputStreamReader reader = new InputStreamReader(in);
      StringWriter buffer = new StringWriter();
      try {
         int charsRead;
         char[] ioBuffer = new char[1024];
         while (true) {
            // read may fill fewer than 1024 chars and returns -1 at the end of the stream; only
            // the count read is copied, and a zero count loops again.
            charsRead = reader.read(ioBuffer);
            if (charsRead > 0) {
               buffer.write(ioBuffer, 0, charsRead);
            }

            if (charsRead < 0) {
               break;
            }
         }
      } catch (IOException ioEx) {
         Logger.error(getClass(), "Unable to read resource", ioEx);
      } finally {
         try {
            reader.close();
         } catch (IOException ioEx) {
            Logger.error(getClass(), "Unable to close stream reader", ioEx);
         }
      }
      return buffer.toString();
   }

   protected void setUniform1f(String name, float value) {
      // An unknown or inactive uniform name yields location -1, and GL ignores a glUniform call at
      // -1, so a misspelt name fails silently.
      int location = GLES20.glGetUniformLocation(programId, name);
      GLES20.glUniform1f(location, value);
   }

   protected void setUniform1i(String name, int value) {
      int location = GLES20.glGetUniformLocation(programId, name);
      GLES20.glUniform1i(location, value);
   }

   protected void setUniformMatrix2(final String name, final Matrix2x2 matrix) {
      int location = GLES20.glGetUniformLocation(programId, name);
      // GLES 2 requires transpose false, and GL reads the four values column by column, so the
      // shader sees this row-major matrix transposed.
      GLES20.glUniformMatrix2fv(location, 1, false, matrix.getValues(), 0);
   }
}
