/*
 * Draws a legend swatch on a GL surface using a renderer taken from a RendererProvider. The inner
 * SwatchRenderer runs on the GL thread. Once the surface exists, it asks the provider for a
 * renderer, attaches it and requests a frame. Each frame clears the colour buffer and then lets
 * that renderer draw. setRendererProvider queues the same update onto the GL thread. Rendering is
 * on demand, so new frames come only from requestRender calls.
 */
package com.rentavan.chart.legend;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.rentavan.chart.renderer.RenderController;
import com.rentavan.chart.renderer.RendererProvider;
import com.rentavan.chart.drawing.EglConfigChooser;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LegendItemSwatch extends GLSurfaceView implements RenderController
{
    private class SwatchRenderer implements GLSurfaceView.Renderer
    {
        private com.rentavan.chart.renderer.Renderer activeRenderer;
        /**
         * Set only in onSurfaceCreated; until then updateRenderer does nothing, so a provider set
         * earlier is picked up when the surface is created.
         */
        private boolean surfaceReady = false;

        public SwatchRenderer()
        {

        }

        public void updateRenderer()
        {
            if(surfaceReady)
            {
                activeRenderer = rendererProvider.getRenderer(LegendItemSwatch.this);
                activeRenderer.onAttached();
                LegendItemSwatch.this.requestRender();
            }
        }

        /**
         * On draw frame clear the surface and let the active renderer draw the swatch.
         */
        @Override
        public void onDrawFrame(GL10 gl)
        {
            // Clear the canvas
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            activeRenderer.updatePrograms();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // Update the viewport size
            GLES20.glViewport(0, 0, width, height);

            activeRenderer.resize(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            surfaceReady = true;
            updateRenderer();
        }
    }
    SwatchRenderer renderer = new SwatchRenderer();
    RendererProvider<com.rentavan.chart.renderer.Renderer> rendererProvider;

    public LegendItemSwatch(final Context context)
    {
        super(context);

        // Requests an OpenGL ES 2.0 context, matching the GLES20 calls in SwatchRenderer.
        setEGLContextClientVersion(2);

        /*
         * Formats the surface to have alpha
         */
        setEGLConfigChooser(new EglConfigChooser());
        getHolder().setFormat(PixelFormat.RGBA_8888);

        // GLSurfaceView requires the context version and config chooser to be set before
        // setRenderer, and setRenderMode only after it.
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        /*
         * Places the surface on top of the window.
         */
        setZOrderOnTop(true);
    }

    public void setRendererProvider(RendererProvider<com.rentavan.chart.renderer.Renderer> rendererProvider)
    {
        this.rendererProvider = rendererProvider;

        if(renderer != null)
        {
            // queueEvent runs the update on the GL thread, which owns the context that the new
            // renderer's onAttached and later drawing use.
            this.queueEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    renderer.updateRenderer();
                }
            });
        }
    }
}
