package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.io.IOException
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.PrefManger
import ly.img.android.pesdk.utils.StorageUtils

/**
 * This [ImglySettings] holds the state of the camera and dispatches its events.
 */
class CameraState : ImglySettings {

    /**
     * If its HDR camera mode or not.
     */
    private val isHDR = PrefManger.Config.BooleanPref(PROPERTIES.HDR_ON)

    /**
     * Preference holding the current [FlashMode] within this [CameraState].
     */
    var flashModePref = PrefManger.Config.EnumPref<FlashMode>(PROPERTIES.FLASH_MODE)

    /**
     * Select the current [FlashMode] within this [CameraState].
     */
    var flashMode: FlashMode
        get() = flashModePref.get()
        set(flashMode) {
            // The preference is written before the event is dispatched, so listeners reading
            // flashMode see the new value.
            flashModePref.set(flashMode)
            dispatchEvent(Event.FLASH_MODE)
        }

    /**
     * Preference holding the current [CameraFacing] within this [CameraState].
     */
    private var cameraFacingPref = PrefManger.Config.EnumPref<CameraFacing>(PROPERTIES.CAMERA_FACING)

    /**
     * Select the current [CameraFacing] within this [CameraState].
     */
    var cameraFacing: CameraFacing
        get() = cameraFacingPref.get()
        set(cameraFacing) {
            // Same order as flashMode: store first, then dispatch, so handlers of
            // CAMERA_FACE_SWITCH read the new facing.
            cameraFacingPref.set(cameraFacing)
            dispatchEvent(Event.CAMERA_FACE_SWITCH)
        }

    /**
     * This indicates the user intent of using the HDR camera mode or not.
     * This also dispatches its own event.
     */
    var isHDROn: Boolean
        get() = isHDR.get()
        set(isHDR) {
            // The parameter shadows the private preference field, hence the explicit this to reach
            // the preference.
            this.isHDR.set(isHDR)
            dispatchEvent(Event.HDR_MODE)
        }

    /**
     * The uri the taken picture is written to, prepared by [prepareOutputUri].
     */
    var outputUri: Uri? = null

    /**
     * Called when the camera is ready.
     */
    fun notifyIsReady() {
        dispatchEvent(Event.IS_READY)
    }

    /**
     * Dispatch an event that tells you when the filter panel was opened.
     */
    fun notifyFilterPanelOpen() {
        dispatchEvent(Event.FILTER_PANEL_OPEN)
    }

    /**
     * Dispatch an event that tells you when the filter panel was closed.
     */
    fun notifyFilterPanelClose() {
        dispatchEvent(Event.FILTER_PANEL_CLOSE)
    }

    /**
     * Dispatch an event that tells you when the camera get start to take a photo.
     *
     * @see [Event.PICTURE_TAKE]
     */
    fun notifyPictureTake() {
        dispatchEvent(Event.PICTURE_TAKE)
    }

    /**
     * Dispatch an event that tells you when the camera has taken a photo.
     *
     * @see [Event.PICTURE_TAKEN]
     */
    fun notifyPictureTaken() {
        dispatchEvent(Event.PICTURE_TAKEN)
    }

    /**
     * Dispatches an event when the user want to open the media library
     */
    fun notifyPhotoRollOpen() {
        dispatchEvent(Event.PHOTO_ROLL_OPEN)
    }

    /**
     * Dispatches an event when the user canceled a [Event.PHOTO_ROLL_OPEN]
     */
    fun notifyPhotoRollCanceled() {
        dispatchEvent(Event.PHOTO_ROLL_CANCELED)
    }

    /**
     * All events this [ly.img.android.pesdk.backend.model.state.manager.ImglyState] could dispatch
     */
    @Suppress("unused")
    @ImglyEvents
    object Event {
        /**
         * Every event string is prefixed with this class name, keeping the keys distinct from
         * same-named events of other states.
         */
        private const val CLASS = "CameraState"

        /** An event which acknowledges that the camera is ready for use.  */
        const val IS_READY = "$CLASS.IS_READY"

        /**
         * `ACTION` event.
         *
         * @see notifyFilterPanelOpen
         */
        const val FILTER_PANEL_OPEN = "$CLASS.FILTER_PANEL_OPEN"

        /**
         * `ACTION` event.
         *
         * @see notifyFilterPanelClose
         */
        const val FILTER_PANEL_CLOSE = "$CLASS.FILTER_PANEL_CLOSE"

        /** An event to select the current [FlashMode] within this [CameraState]  */
        const val FLASH_MODE = "$CLASS.FLASH_MODE"

        /** An event which saves the current HDR camera mode within this [CameraState]  */
        const val HDR_MODE = "$CLASS.HDR_MODE"

        /**
         * An event to select the current [CameraFacing] within this [CameraState]
         */
        const val CAMERA_FACE_SWITCH = "$CLASS.CAMERA_FACE_SWITCH"

        /**
         * `ACTION` event.
         *
         * @see notifyPictureTake
         */
        const val PICTURE_TAKE = "$CLASS.PICTURE_TAKE"

        /**
         * `ACTION` event.
         *
         * @see notifyPictureTaken
         */
        const val PICTURE_TAKEN = "$CLASS.PICTURE_TAKEN"

        /**
         * `ACTION` event.
         *
         * @see notifyPhotoRollOpen
         */
        const val PHOTO_ROLL_OPEN = "$CLASS.PHOTO_ROLL_OPEN"

        /**
         * `ACTION` event.
         *
         * @see notifyPhotoRollCanceled
         */
        const val PHOTO_ROLL_CANCELED = "$CLASS.PHOTO_ROLL_CANCELED"

    }

    /**
     * Property configs of this [ImglySettings].
     */
    private enum class PROPERTIES(value: Any?) : PrefManger.TYPE_PROPERTY {

        /**
         * Property to remember that the user wish to use HDR or not.
         * @see isHDROn
         */
        HDR_ON(false),

        /**
         * @see flashMode
         */
        FLASH_MODE(FlashMode.AUTO),

        /**
         * @see cameraFacing
         */
        CAMERA_FACING(CameraFacing.BACK);

        /**
         * The preference key is the enum constant name, so renaming a constant changes the stored
         * key.
         */
        override val config: PrefManger.PropertyConfig = PrefManger.PropertyConfig(name, value)
    }

    /**
     * If this [CameraState] has any parameters set by the user where it differs from the default.
     */
    override fun hasNonDefaults(): Boolean {
        // Always false, so this state never counts as differing from defaults, even when flash,
        // facing or HDR were changed.
        return false
    }

    /**
     * Create a [CameraState]
     */
    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CameraState> = object : Parcelable.Creator<CameraState> {
            override fun createFromParcel(source: Parcel): CameraState {
                // Delegates to the Parcel constructor, which passes the parcel to ImglySettings to
                // restore state.
                return CameraState(source)
            }

            override fun newArray(size: Int): Array<CameraState?> {
                // New arrays are filled with null; the creator only allocates, the elements are
                // set elsewhere.
                return Array(size) { null }
            }
        }
    }

    /**
     * Prepare the [outputUri] and call [block] when done
     *
     * @param activity used to generate a gallery uri
     * @param block    to handle the finished preparation of a [Uri]
     */
    fun prepareOutputUri(activity: Activity, block: () -> Unit) {
        val settings = getStateModel(CameraSettings::class)

        when (settings.outputType) {
            OutputType.TEMP -> {
                try {
                    // If the temp file cannot be created, block runs with a null outputUri.
                    outputUri = Uri.fromFile(File.createTempFile("imgly_", ".jpg"))
                } catch (e: IOException) {
                    outputUri = null
                    e.printStackTrace()
                }

                // block runs synchronously here and in the USER_URI branch, but only from the
                // callback in the GALLERY_URI branch, so callers must not assume it has run when
                // this method returns.
                block()
            }
            OutputType.USER_URI -> {
                // The user uri is copied as is and may be null if CameraSettings holds none.
                outputUri = settings.outputUri

                block()
            }
            OutputType.GALLERY_URI -> {
                // A null output folder falls back to an empty string, and a null output name falls
                // back to the current time in milliseconds, passed through
                // SaveSettings.convertFileName like a user-given name.
                StorageUtils.generateGalleryUri(activity, ExportFormat.IMAGE_JPEG, settings.outputFolder
                        ?: "", SaveSettings.convertFileName(settings.outputName
                        ?: System.currentTimeMillis().toString())) { uri ->
                    outputUri = uri
                    // outputUri is assigned before block is called, so block always reads the
                    // generated gallery uri.
                    block()
                }
            }
        }
    }
}
