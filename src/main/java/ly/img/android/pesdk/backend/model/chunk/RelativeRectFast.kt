package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect
import kotlin.math.min

/**
 * A rectangle in parts (0 to 1) of the rectangle it is placed in.
 */
class RelativeRectFast(private val left: Float, private val top: Float, private val right: Float, private val bottom: Float) {

    /**
     * This rectangle placed in [rect].
     */
    fun obtainMultiRect(rect: Rect): MultiRect = MultiRect.obtain(
        rect.left + left * rect.width(),
        rect.top + top * rect.height(),
        rect.left + right * rect.width(),
        rect.top + bottom * rect.height())

    companion object {
        /**
         * The rectangle of an image of [imageWidth] by [imageHeight], fitted centred inside a stage of
         * [stageWidth] by [stageHeight], in parts of the stage.
         */
        @JvmStatic
        fun getRelativeRectCenterInside(imageWidth: Int, imageHeight: Int, stageWidth: Int, stageHeight: Int): RelativeRectFast {
            // For a 100x50 image in a 200x200 stage, scale = min(2, 4) = 2. That gives width 1 and
            // height 0.5, so the rect is (0, 0.25, 1, 0.75).
            val scale = min(stageWidth.toFloat() / imageWidth, stageHeight.toFloat() / imageHeight)
            val width = imageWidth * scale / stageWidth
            val height = imageHeight * scale / stageHeight
            return RelativeRectFast((1 - width) / 2, (1 - height) / 2, (1 + width) / 2, (1 + height) / 2)
        }
    }
}
