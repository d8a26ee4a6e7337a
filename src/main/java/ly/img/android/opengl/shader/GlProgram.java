package ly.img.android.opengl.shader;

import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;

import ly.img.android.gl.RawResourceReader;

/**
 * A GL program of one vertex and one fragment shader. It is built on first use, on the GL thread,
 * and built again when {@link #setUseExternalTexture(boolean)} changes the kind of input texture.
 */
public abstract class GlProgram {
    private final GlVertexShader vertexShader;
    private final GlFragmentShader fragmentShader;

    private int programHandle = 0;
    private boolean useExternalTexture = false;
    private boolean builtForExternalTexture = false;

    public GlProgram(GlVertexShader vertexShader, GlFragmentShader fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Takes effect on the next use of the program.
     */
    public void setUseExternalTexture(boolean useExternalTexture) {
        this.useExternalTexture = useExternalTexture;
    }

    public int getUniform(String name) {
        return GLES20.glGetUniformLocation(getProgramHandle(), name);
    }

    public int getAttribute(String name) {
        return GLES20.glGetAttribLocation(getProgramHandle(), name);
    }

    /**
     * Makes this program the current one; uniform setters act on the current program.
     */
    public void use() {
        GLES20.glUseProgram(getProgramHandle());
    }

    public void release() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }

    private int getProgramHandle() {
        if (programHandle == 0 || builtForExternalTexture != useExternalTexture) {
            release();
            builtForExternalTexture = useExternalTexture;
            int vertex = vertexShader.compile();
            int fragment = fragmentShader.compile(useExternalTexture);
            programHandle = GLES20.glCreateProgram();
            GLES20.glAttachShader(programHandle, vertex);
            GLES20.glAttachShader(programHandle, fragment);
            GLES20.glLinkProgram(programHandle);
            // The shaders stay alive as long as the program they are attached to.
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            int[] status = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] == 0) {
                Log.e("GlProgram", "Link failed: " + GLES20.glGetProgramInfoLog(programHandle));
            }
        }
        return programHandle;
    }

    static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GlProgram", "Compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    static String readSource(int rawResourceId) {
        try {
            return RawResourceReader.readRawResourceAsString(rawResourceId);
        } catch (IOException e) {
            throw new IllegalStateException("Shader resource " + rawResourceId + " is not readable", e);
        }
    }
}
