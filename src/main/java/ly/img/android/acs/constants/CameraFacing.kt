/*
 * Which camera Camera.open looks for; anything but FRONT opens a back camera.
 */
package ly.img.android.acs.constants

enum class CameraFacing {
    BACK,
    FRONT
}
