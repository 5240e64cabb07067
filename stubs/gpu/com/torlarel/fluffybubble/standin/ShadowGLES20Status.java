// GPU stand-in (test class path): no GPU runs here, so these answer what libGDX asks of OpenGL ES.
package com.torlarel.fluffybubble.standin;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Named in robolectric.properties. Robolectric turns the GLES20 natives into no-ops and its own
 * shadow answers the int[] status queries; libGDX asks through IntBuffers and reads the version.
 */
@Implements(GLES20.class)
public class ShadowGLES20Status extends ShadowGLES20 {

    /**
     * Reports every shader as compiled; queries for any other pname leave the buffer untouched,
     * unlike a real driver.
     */
    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        if (pname == GLES20.GL_COMPILE_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        if (pname == GLES20.GL_LINK_STATUS) params.put(params.position(), GLES20.GL_TRUE);
    }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 (stand-in)" : "";
    }
}
