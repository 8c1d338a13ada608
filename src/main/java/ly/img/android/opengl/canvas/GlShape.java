/*
 * Uploads four interleaved vertices into a GL array buffer and feeds them to the a_position and
 * a_texCoord attributes of a GlProgramShapeDraw. The constructor creates the buffer and fills it
 * through updateVerticesData, which can be called again to replace the data. enable uses the
 * program, looks up both attributes and points them into the buffer. disable turns off the
 * locations that enable stored, so draws go between the two calls, and every call needs the GL
 * context current.
 */
package ly.img.android.opengl.canvas;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ly.img.android.opengl.programs.GlProgramShapeDraw;

/**
 * A four-vertex triangle strip (top-left, bottom-left, top-right, bottom-right) held in a vertex
 * buffer of interleaved x, y, u, v data.
 */
public class GlShape {
  /**
   * Full-viewport quad: position (-1, 1) takes texture coordinate (0, 0), so the texture's first
   * row lands at the top of the viewport.
   */
  public static final float[] FILL_VIEWPORT_VERTICES_DATA = new float[]{
      -1f, 1f, 0f, 0f,
      -1f, -1f, 0f, 1f,
      1f, 1f, 1f, 0f,
      1f, -1f, 1f, 1f};

  /** The x, y coordinates of the same vertices. */
  public static final float[] FILL_STAGE_VERTICES_CORDS = new float[]{
      -1f, 1f,
      -1f, -1f,
      1f, 1f,
      1f, -1f};

  /**
   * Bytes per vertex: four floats of four bytes each, so the buffer holds 4 * 16 = 64 bytes.
   */
  private static final int VERTEX_STRIDE = 4 * 4;

  private final FloatBuffer vertices = ByteBuffer.allocateDirect(4 * VERTEX_STRIDE).order(ByteOrder.nativeOrder()).asFloatBuffer();
  private final int bufferHandle;
  private final int usage;
  private int positionAttribute;
  private int textureCoordAttribute;

  public GlShape(float[] verticesData, boolean isStatic) {
    usage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
    int[] handles = new int[1];
    GLES20.glGenBuffers(1, handles, 0);
    bufferHandle = handles[0];
    updateVerticesData(verticesData);
  }

  public void updateVerticesData(float[] verticesData) {
    // Only the first 16 floats are copied, and a shorter array throws; rewinding to 0 lets
    // glBufferData read from the start.
    vertices.put(verticesData, 0, 16).position(0);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * VERTEX_STRIDE, vertices, usage);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
  }

  /** Takes the x, y shape and the u, v texture coordinates apart. */
  public void updateVerticesData(float[] shapeCoords, float[] textureCoords) {
    // Example: vertex 1 takes shapeCoords[2..3] and textureCoords[2..3] into slots 4 to 7.
    float[] verticesData = new float[16];
    for (int i = 0; i < 4; i++) {
      verticesData[i * 4] = shapeCoords[i * 2];
      verticesData[i * 4 + 1] = shapeCoords[i * 2 + 1];
      verticesData[i * 4 + 2] = textureCoords[i * 2];
      verticesData[i * 4 + 3] = textureCoords[i * 2 + 1];
    }
    updateVerticesData(verticesData);
  }

  public void enable(GlProgramShapeDraw program) {
    program.use();
    positionAttribute = program.getAttribute("a_position");
    textureCoordAttribute = program.getAttribute("a_texCoord");
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
    GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, 0);
    GLES20.glEnableVertexAttribArray(positionAttribute);
    // Texture coordinates start after the two position floats, 2 * 4 = 8 bytes into each vertex.
    GLES20.glVertexAttribPointer(textureCoordAttribute, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, 2 * 4);
    GLES20.glEnableVertexAttribArray(textureCoordAttribute);
  }

  public void disable() {
    GLES20.glDisableVertexAttribArray(positionAttribute);
    GLES20.glDisableVertexAttribArray(textureCoordAttribute);
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
  }
}
