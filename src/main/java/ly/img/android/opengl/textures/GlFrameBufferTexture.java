/*
 * Allocates an empty RGBA texture of the given size and attaches it as the colour target of its
 * own frame buffer. Draws made between startRecord and stopRecord land in the texture, which later
 * steps can bind like any 2D texture.
 */
package ly.img.android.opengl.textures;

import android.opengl.GLES20;

/**
 * A 2D texture of a given size with a frame buffer, so that draws can be recorded into it.
 */
public class GlFrameBufferTexture extends GlTexture {
  private final int width;
  private final int height;
  private final int frameBufferHandle;

  public GlFrameBufferTexture(int width, int height) {
    this.width = width;
    this.height = height;
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
    // Null data reserves width by height storage with undefined content.
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

    int[] handles = new int[1];
    GLES20.glGenFramebuffers(1, handles, 0);
    frameBufferHandle = handles[0];
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle);
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureHandle, 0);
    // Unbinding leaves the default frame buffer active once construction ends.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  @Override
  public boolean isExternalTexture() {
    return false;
  }

  public void setBehave(int filter, int wrap) {
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
  }

  /** Directs the following draws into this texture, until stopRecord. */
  public void startRecord() {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferHandle);
    // The viewport matches the texture, so a full-viewport shape covers all of it; stopRecord
    // rebinds only the frame buffer and leaves this viewport set.
    GLES20.glViewport(0, 0, width, height);
  }

  public void stopRecord() {
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
  }
}
