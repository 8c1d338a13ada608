/*
 * Picture formats, each carrying the MIME type written into a new media store entry.
 */
package ly.img.android.pesdk.backend.model.constant

enum class ExportFormat(val mimeType: String) {
    IMAGE_JPEG("image/jpeg")
}
