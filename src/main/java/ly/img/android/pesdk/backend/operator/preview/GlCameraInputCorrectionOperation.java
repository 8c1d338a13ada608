/*
 * Renders each camera frame into a stage-sized frame buffer, rotated and mirrored by the camera's
 * reported angle and flip and fitted to keep the preview's aspect ratio. It then draws the same
 * frame into a small square texture that is published to RoxLoadOperation. glSetup must run before
 * doOperation. doOperation rebuilds its geometry only when the preview aspect, rotation or flip
 * changes, and it returns the full-size frame buffer.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.support.annotation.Nullable;

import ly.img.android.IMGLY;
import ly.img.android.acs.Camera;
import ly.img.android.acs.opengl.textures.GlCameraTexture;
import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.chunk.MultiRect;
import ly.img.android.pesdk.backend.model.chunk.RectRecycler;
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

/**
 * Draws a camera frame with correct orientation and aspect on screen.
 *
 */
public class GlCameraInputCorrectionOperation extends GlOperation {
  private static final float[] DEFAULT_TEXTURE_COORDINATES = new float[]{
      0f, 0f,
      0f, 1f,
      1f, 0f,
      1f, 1f};

  private Camera camera;
  private GlShape cameraShape;
  private GlShape previewShape;
  private GlProgramShapeDraw shapeDrawProgram;

  private float[] shapeCoords = new float[]{
      -1f, 1f,
      -1f, -1f,
      1f, 1f,
      1f, -1f};

  private float[] textureCoords = new float[]{
      0f, 0f,
      0f, 1f,
      1f, 0f,
      1f, 1f};
  private Matrix correctionMatrix = new Matrix();
  private GlFrameBufferTexture frameBufferTexture;
  private GlFrameBufferTexture previewTexture;

  @Override
  protected void glSetup() {
    camera = Camera.getInstance();
    cameraShape = new GlShape(GlShape.FILL_VIEWPORT_VERTICES_DATA, false);
    shapeDrawProgram = new GlProgramShapeDraw();
    previewShape = new GlShape(GlShape.FILL_VIEWPORT_VERTICES_DATA, false);

    frameBufferTexture = new GlFrameBufferTexture(stageWidth, stageHeight);
    frameBufferTexture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

    float density = IMGLY.getAppResource().getDisplayMetrics().density;
    // Square thumbnail of 72 density-independent pixels per side, for example 216x216 pixels at
    // density 3.
    previewTexture = new GlFrameBufferTexture(Math.round(72 * density), Math.round(72 * density));
    previewTexture.setBehave(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
  }

  /**
   * Camera values from the last geometry update. A real preview aspect is positive, so it never
   * equals the starting -1, and the first frame with a known size always triggers an update.
   */
  private int oldRotation = -1;
  private float oldAspect = -1;
  private boolean oldFlip = false;

  @Override
  public void bindStateHandler(StateHandler stateHandler) {

  }

  @Override
  @Nullable
  public GlTexture doOperation(GlTexture texture) {
    frameBufferTexture.startRecord();

    if (texture instanceof GlCameraTexture) {
      shapeDrawProgram.setUseDynamicInput(true);
    }

    Camera.Size size = camera.getPreviewSize();
    int rotation = camera.getCameraAngleCorrection();
    // Width over height of the preview, for example 1920x1080 gives about 1.78; without a preview
    // size it is -1.
    float aspect = size != null ? (float) size.width / size.height : -1;
    boolean flip = camera.isPreviewFlipped();

    if (oldAspect != aspect || oldRotation != rotation || oldFlip != flip) {
      // Without a preview size the cached values stay unchanged, so the check runs again next
      // frame and the previous geometry is drawn meanwhile.
      if (size != null) {
        oldFlip = flip;
        oldAspect = aspect;
        oldRotation = rotation;

        // Starting again from the untransformed coordinates keeps rotations and mirrors from
        // piling up across updates.
        System.arraycopy(DEFAULT_TEXTURE_COORDINATES, 0, textureCoords, 0, DEFAULT_TEXTURE_COORDINATES.length);
        correctionMatrix.reset();

        // Rotation is about the texture centre (0.5, 0.5), so multiples of 90 degrees keep
        // coordinates within 0..1; for example, 90 degrees maps (0, 0) to (1, 0).
        correctionMatrix.postRotate(rotation, .5f, .5f);

        // Because android camera mirrors on X we have to mirror back.
        // And because the Android y coordinates start on top and OpenGL starts on bottom the work is done after rotation
        correctionMatrix.postScale(flip ? -1f : 1f, -1f, .5f, .5f );

        correctionMatrix.mapPoints(textureCoords);

        // The preview's height and width are passed in that order, and the fitted rect is then
        // mapped onto the -1..1 rect to get clip-space corners.
        RelativeRectFast shapeRect = RelativeRectFast.getRelativeRectCenterInside(
            size.height, size.width, stageWidth, stageHeight);

        Rect openGLRect = RectRecycler.obtain(-1,-1,1,1);
        MultiRect shapeOpenGLRect = shapeRect.obtainMultiRect(openGLRect);
        // The temporary Rect returns to the pool right after use, while the MultiRect is recycled
        // only after its corners are read.
        RectRecycler.recycle(openGLRect);

        // Corners follow the same left-pair-then-right-pair order as the default shapeCoords, so
        // each vertex lines up with its entry in textureCoords.
        shapeCoords[0] = shapeOpenGLRect.getLeft();
        shapeCoords[1] = shapeOpenGLRect.getBottom();

        shapeCoords[2] = shapeOpenGLRect.getLeft();
        shapeCoords[3] = shapeOpenGLRect.getTop();

        shapeCoords[4] = shapeOpenGLRect.getRight();
        shapeCoords[5] = shapeOpenGLRect.getBottom();

        shapeCoords[6] = shapeOpenGLRect.getRight();
        shapeCoords[7] = shapeOpenGLRect.getTop();

        shapeOpenGLRect.recycle();

        cameraShape.updateVerticesData(shapeCoords, textureCoords);
        // The thumbnail shares the corrected texture coordinates but uses the fixed
        // FILL_STAGE_VERTICES_CORDS positions instead of the fitted rect.
        previewShape.updateVerticesData(GlShape.FILL_STAGE_VERTICES_CORDS, textureCoords);
      }
    }

    cameraShape.enable(shapeDrawProgram);
    shapeDrawProgram.setUniformImage(texture);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    cameraShape.disable();
    frameBufferTexture.stopRecord();

    // The same input is drawn a second time into the thumbnail buffer, which is then handed to
    // RoxLoadOperation through its companion setter.
    previewTexture.startRecord();
    previewShape.enable(shapeDrawProgram);
    shapeDrawProgram.setUniformImage(texture);
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    previewShape.disable();
    previewTexture.stopRecord();
    RoxLoadOperation.Companion.setPreviewTexture(previewTexture);

    // The full-size corrected frame is the result passed on to the next operation.
    return frameBufferTexture;
  }
}
