@file:Suppress("DEPRECATION")

package ly.img.android.acs

import android.content.Context
import android.hardware.Camera.CameraInfo
import android.hardware.display.DisplayManager
import android.view.Display
import ly.img.android.IMGLY
import ly.img.android.acs.constants.CameraFacing

/**
 * The device camera, one for the whole process.
 */
class Camera private constructor() {

    class Size(@JvmField val width: Int, @JvmField val height: Int)

    private var camera: android.hardware.Camera? = null
    /**
     * Reused for every camera looked up. After a successful open it holds the opened camera's
     * info, which the angle and flip read.
     */
    private val cameraInfo = CameraInfo()

    /** The preview size of the open camera, read when it opens; null while none is open. */
    var previewSize: Size? = null
        private set

    /** Opens the camera of [facing], releasing the one open before; none opens if the device has none. */
    fun open(facing: CameraFacing) {
        // Release and clear first, so no old camera or stale size is left behind even when no
        // camera faces the wanted way.
        camera?.release()
        camera = null
        previewSize = null
        val wanted = if (facing == CameraFacing.FRONT) CameraInfo.CAMERA_FACING_FRONT else CameraInfo.CAMERA_FACING_BACK
        for (id in 0 until android.hardware.Camera.getNumberOfCameras()) {
            android.hardware.Camera.getCameraInfo(id, cameraInfo)
            if (cameraInfo.facing == wanted) {
                val opened = android.hardware.Camera.open(id)
                camera = opened
                previewSize = opened.parameters.previewSize?.let { Size(it.width, it.height) }
                // Returning at once keeps cameraInfo on the opened camera rather than on a later
                // one in the list.
                return
            }
        }
    }

    /**
     * The clockwise angle that turns the camera frame upright on the display as it is rotated now.
     * The front camera faces the other way, so the display's rotation adds to its mounting angle.
     */
    fun getCameraAngleCorrection(): Int {
        val displayManager = IMGLY.appContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // Display rotation counts quarter turns from 0 to 3, so times 90 gives degrees.
        val displayRotation = displayManager.getDisplay(Display.DEFAULT_DISPLAY).rotation * 90
        // With a back camera at 90 and the display at 270: (90 - 270 + 360) % 360 = 180. Adding
        // 360 keeps the result within 0 to 359.
        return if (isPreviewFlipped()) {
            (cameraInfo.orientation + displayRotation) % 360
        } else {
            (cameraInfo.orientation - displayRotation + 360) % 360
        }
    }

    /** True while the front camera is open: its preview is mirrored. */
    fun isPreviewFlipped(): Boolean = camera != null && cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT

    companion object {
        @JvmStatic
        val instance = Camera()
    }
}
