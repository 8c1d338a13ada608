package ly.img.android.pesdk.backend.operator.preview;

import android.support.annotation.Nullable;

import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A step of the preview's GL pipeline.
 */
public abstract class GlOperation {
  protected int stageWidth;
  protected int stageHeight;

  /**
   * Sets the operation up for a stage of the given size. Call it on the GL thread before the first
   * doOperation.
   */
  public void setup(int stageWidth, int stageHeight) {
    // Stored before glSetup, so glSetup can read the stage size.
    this.stageWidth = stageWidth;
    this.stageHeight = stageHeight;
    glSetup();
  }

  protected abstract void glSetup();

  public abstract void bindStateHandler(StateHandler stateHandler);

  /**
   * May return null. A screen operation that is not recording returns null.
   */
  @Nullable
  public abstract GlTexture doOperation(GlTexture texture);
}
