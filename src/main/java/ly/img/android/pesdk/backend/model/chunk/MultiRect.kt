package ly.img.android.pesdk.backend.model.chunk

/**
 * A rectangle of float edges, taken from a pool by [obtain] and given back by [recycle].
 */
class MultiRect private constructor() {
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f

    fun recycle() {
        // Recycle each rect once and stop using it afterwards. A rect recycled twice would be
        // handed out twice.
        pool.addLast(this)
    }

    companion object {
        /**
         * Not synchronized, so obtain and recycle must be called from one thread.
         */
        private val pool = ArrayDeque<MultiRect>()

        @JvmStatic
        fun obtain(left: Float, top: Float, right: Float, bottom: Float): MultiRect =
            (pool.removeLastOrNull() ?: MultiRect()).also {
                it.left = left
                it.top = top
                it.right = right
                it.bottom = bottom
            }
    }
}
