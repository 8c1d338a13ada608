package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlTexture

/**
 * The operation that loads the image into the pipeline.
 */
class RoxLoadOperation {
    /**
     * previewTexture is one value for the whole process and stays null until set.
     */
    companion object {
        /** The thumbnail of the current camera frame. */
        var previewTexture: GlTexture? = null
    }
}
