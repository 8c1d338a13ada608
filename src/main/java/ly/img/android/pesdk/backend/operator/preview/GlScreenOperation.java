package ly.img.android.pesdk.backend.operator.preview;

import android.support.annotation.Nullable;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

/**
 * An operation that draws on screen, or into an off-screen texture while recording.
 */
public abstract class GlScreenOperation extends GlOperation {

  /**
   * @return the off-screen texture drawn into when supportsRecording, else null.
   */
  @Nullable
  public abstract GlTexture doOperation(GlTexture texture, boolean supportsRecording, GlFrameBufferTexture offScreenTexture);

  @Override
  @Nullable
  public GlTexture doOperation(GlTexture texture) {
    // With no target texture, recording is off: it draws on screen and returns null.
    return doOperation(texture, false, null);
  }
}
