package ly.img.android.opengl.textures;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A texture of the GL context, created on the GL thread.
 */
public abstract class GlTexture {
  protected final int textureHandle;

  /**
   * The handle is generated here, so a texture can only be made while a GL context is current.
   */
  protected GlTexture() {
    int[] handles = new int[1];
    GLES20.glGenTextures(1, handles, 0);
    textureHandle = handles[0];
  }

  /** @return true for an external texture (the camera's), false for a 2D one. */
  public abstract boolean isExternalTexture();

  public void bindTexture(int textureUnit) {
    GLES20.glActiveTexture(textureUnit);
    // The bind target follows isExternalTexture, so each texture is found by the sampler type
    // meant for it.
    GLES20.glBindTexture(isExternalTexture() ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textureHandle);
  }
}
