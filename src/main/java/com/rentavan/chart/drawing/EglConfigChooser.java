/*
 * Chooses an EGL configuration for a GLSurfaceView by trying three attribute lists in order of
 * preference. Each list is queried in two steps, first counting matches and then fetching them.
 * The first list that matches anything wins and its first config is returned; if no list matches,
 * null is returned.
 */
package com.rentavan.chart.drawing;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private final static int FIRST_EXTRA_ATTRIBUTE = 0x30E0;
    private final static int SECOND_EXTRA_ATTRIBUTE = 0x30E1;
    
    /**
     * Each list pairs attribute keys with values and ends with EGL_NONE; they are tried from first
     * to last.
     */
    private final int[][] attributeSets = {
            // Attempt 1: Request ES2, MSAA, 16bit depth
            new int[] {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    0x3040, 4, // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT
                    EGL10.EGL_SAMPLE_BUFFERS, 1,  // true
                    EGL10.EGL_SAMPLES, 2,  // 2xMSAA
                    EGL10.EGL_NONE
            },
            // Attempt 2: Request ES2, extra attributes, 16bit depth
            new int[] {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    0x3040, 4, // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT
                    FIRST_EXTRA_ATTRIBUTE, 1,
                    SECOND_EXTRA_ATTRIBUTE, 2,
                    EGL10.EGL_NONE
            },
            // Attempt 3: Request ES2, 16bit depth, no MSAA.
            new int[] {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    0x3040, 4, // EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT
                    EGL10.EGL_NONE
            }
    };

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] result;

        int i = 0;
        // Index 0 is always tried; the loop stops at the first non-empty result or after the last
        // list, so if list one matches nothing and list two matches three configs, the first of
        // those three is returned and list three is never queried.
        do {
            result = findConfigs(egl, display, attributeSets[i]);
        } while (result.length == 0 && ++i < attributeSets.length);

        // Null when none of the lists matched.
        return result.length > 0 ? result[0] : null;
    }

    private EGLConfig[] findConfigs(EGL10 egl, EGLDisplay display, int[] attributes) {
        int[] num_config = new int[1];
        // With a null array and size 0 this call only counts matches into num_config.
        egl.eglChooseConfig(display, attributes, null, 0, num_config);

        // A zero count yields an empty array, which skips the fetch and tells chooseConfig to try
        // the next list.
        EGLConfig[] configs = new EGLConfig[num_config[0]];
        if (num_config[0] > 0) {
            egl.eglChooseConfig(display, attributes, configs, num_config[0], num_config);
        }

        return configs;
    }
}
