/*
 * Draws the given texture as a quad covering the whole viewport. When recording is supported, the
 * quad goes into the supplied off-screen frame buffer, which is then returned; otherwise it goes
 * to whatever target is currently bound. glSetup must run first, because it builds the shape and
 * the program that doOperation draws with.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.support.annotation.Nullable;

import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * Draws the camera frame on screen.
 *
 */
public class GlCameraDrawOperation extends GlScreenOperation {
  private GlShape cameraShape;
  private GlProgramShapeDraw shapeDrawProgram;
  private Matrix matrix;

  private float[] shape = new float[8];
  /**
   * Interleaved per vertex as x, y, u, v in the order top-left, bottom-left, top-right,
   * bottom-right, so four vertices make a triangle strip over clip space -1..1, with the top edge
   * at v = 0.
   */
  private float[] coordinates = new float[] {
      -1f,1f,0f,0f,
      -1f,-1f,0f,1f,
      1f,1f,1f,0f,
      1f,-1f,1f,1f };

  @Override
  protected void glSetup() {
    cameraShape = new GlShape(coordinates, false);
    shapeDrawProgram = new GlProgramShapeDraw();
  }

  @Override
  public void bindStateHandler(StateHandler stateHandler) {
  }

  @Override @Nullable
  public GlTexture doOperation(GlTexture texture, boolean supportsRecording, GlFrameBufferTexture offScreenTexture) {
    if(supportsRecording) {
      offScreenTexture.startRecord();
    }
    shapeDrawProgram.setProgramConfig(texture.isExternalTexture());

    // Vertex positions are reset to the full-viewport corners on every call and copied into the x,
    // y slots (stride 4) of coordinates before upload.
    shape[0] = -1;
    shape[1] = 1;
    shape[2] = -1;
    shape[3] = -1;
    shape[4] = 1;
    shape[5] = 1;
    shape[6] = 1;
    shape[7] = -1;

    coordinates[0] = shape[0];
    coordinates[1] = shape[1];
    coordinates[4] = shape[2];
    coordinates[5] = shape[3];
    coordinates[8] = shape[4];
    coordinates[9] = shape[5];
    coordinates[12] = shape[6];
    coordinates[13] = shape[7];
    cameraShape.updateVerticesData(coordinates);

    cameraShape.enable(shapeDrawProgram);

    shapeDrawProgram.setUniformImage(texture);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    cameraShape.disable();
    // Without recording, the quad went to the current target, so there is no texture to hand on
    // and null is returned.
    if(supportsRecording) {
      offScreenTexture.stopRecord();
      return offScreenTexture;
    } else {
      return null;
    }
  }
}
