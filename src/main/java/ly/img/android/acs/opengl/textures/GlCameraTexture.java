package ly.img.android.acs.opengl.textures;

import ly.img.android.opengl.textures.GlTexture;

/**
 * The external texture the camera streams its preview into.
 */
public class GlCameraTexture extends GlTexture {
  /**
   * True makes bindTexture use GL_TEXTURE_EXTERNAL_OES, the target camera frames are streamed to.
   */
  @Override
  public boolean isExternalTexture() {
    return true;
  }
}
