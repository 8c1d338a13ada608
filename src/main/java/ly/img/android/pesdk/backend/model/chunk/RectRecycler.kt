/*
 * Reuses Rects last in, first out: obtain takes the most recently recycled one, or a new one when
 * none is left, and sets its edges.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect

/**
 * Keeps recycled [Rect]s for reuse.
 */
object RectRecycler {
    private val pool = ArrayDeque<Rect>()

    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int): Rect =
        (pool.removeLastOrNull() ?: Rect()).apply { set(left, top, right, bottom) }

    @JvmStatic
    fun recycle(rect: Rect) {
        pool.addLast(rect)
    }
}
