package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Where the camera writes its picture: a temporary file, the [outputUri], or a new gallery entry
 * named [outputName] in [outputFolder].
 */
class CameraSettings : ImglySettings(null) {
    var outputType = OutputType.TEMP
    var outputUri: Uri? = null
    var outputFolder: String? = null
    var outputName: String? = null

    /**
     * True once any field differs from its default: TEMP for the type, null for the rest.
     */
    override fun hasNonDefaults(): Boolean =
        outputType != OutputType.TEMP || outputUri != null || outputFolder != null || outputName != null
}
