package ly.img.android.opengl.programs;

import android.opengl.GLES20;

import ly.img.android.opengl.textures.GlTexture;

/**
 * The shader program that draws a shape filled with a 2D or an external texture.
 */
public class GlProgramShapeDraw {
  private static final String VERTEX_SHADER = "attribute vec4 a_position; attribute vec2 a_texCoord; varying vec2 v_texCoord;\n"
      + "void main() { gl_Position = a_position; v_texCoord = a_texCoord; }";
  private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D u_image; varying vec2 v_texCoord;\n"
      + "void main() { gl_FragColor = texture2D(u_image, v_texCoord); }";
  /**
   * External textures need this extension and a samplerExternalOES sampler. Otherwise this is the
   * same as the 2D shader.
   */
  private static final String FRAGMENT_SHADER_EXTERNAL = "#extension GL_OES_EGL_image_external : require\n"
      + FRAGMENT_SHADER.replace("sampler2D", "samplerExternalOES");

  /**
   * Index 0 holds the 2D program and index 1 the external one. A 0 handle means not yet created.
   */
  private final int[] programHandles = new int[2];
  private boolean isExternal;
  private int programHandle;

  /**
   * @param isExternal true to draw an external texture, such as the camera's, false for a 2D one.
   */
  public void setProgramConfig(boolean isExternal) {
    this.isExternal = isExternal;
  }

  /**
   * The dynamic input is the camera's external texture.
   */
  public void setUseDynamicInput(boolean useDynamicInput) {
    setProgramConfig(useDynamicInput);
  }

  /**
   * Uses the program of the current config, created on first use.
   */
  public void use() {
    int index = isExternal ? 1 : 0;
    if (programHandles[index] == 0) {
      // Created on first use, so the GL context must be current on the calling thread.
      programHandles[index] = createProgram(isExternal ? FRAGMENT_SHADER_EXTERNAL : FRAGMENT_SHADER);
    }
    programHandle = programHandles[index];
    GLES20.glUseProgram(programHandle);
  }

  public int getAttribute(String name) {
    return GLES20.glGetAttribLocation(programHandle, name);
  }

  public void setUniformImage(GlTexture texture) {
    texture.bindTexture(GLES20.GL_TEXTURE0);
    // Points the sampler at unit 0, where the texture was just bound. This program must already be
    // in use.
    GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "u_image"), 0);
  }

  private static int createProgram(String fragmentShader) {
    int program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
    GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
    GLES20.glLinkProgram(program);
    return program;
  }

  private static int loadShader(int type, String source) {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    return shader;
  }
}
