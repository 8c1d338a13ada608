/*
 * Output choices read from CameraSettings.outputType, where TEMP is the default.
 */
package ly.img.android.pesdk.backend.model.constant

enum class OutputType {
    TEMP,
    USER_URI,
    GALLERY_URI
}
