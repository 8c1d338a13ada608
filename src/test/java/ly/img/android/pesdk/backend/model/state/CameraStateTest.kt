/*
 * Tests CameraState through a StateHandler: option defaults, the events that each change or notify
 * call dispatches, parceling, the output uri for each output type, and the shared accessor map.
 * Each listener is an OptionsListener, whose accessor notes every event together with the options
 * read at dispatch time, so the order in which a setter stores and dispatches shows in the notes.
 * setUp maps that accessor and registers one listener before each test.
 */
package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.net.Uri
import android.os.Parcel
import android.provider.MediaStore.MediaColumns
import ly.img.android.IMGLY
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.events.EventAccessor
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ly.img.android.events.`$EventAccessorMap` as BaseAccessorMap
import ly.img.android.pesdk.backend.camera.events.`$EventAccessorMap` as CameraAccessorMap
import ly.img.android.pesdk.backend.filter.events.`$EventAccessorMap` as FilterAccessorMap

/** A listener noting each event with the options it reads then. */
class OptionsListener(val state: CameraState) {
    /**
     * One note per event, in the order dispatched.
     */
    val seen = ArrayList<String>()
}

class OptionsListenerAccessor : EventAccessor {
    override fun callEvent(listener: Any, event: String) = with(listener as OptionsListener) {
        seen += "$event ${state.flashMode} ${state.cameraFacing} ${state.isHDROn}"
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraStateTest {
    /**
     * JUnit makes a new test instance per test, so each test has its own handler and models.
     */
    private val stateHandler = StateHandler()
    private lateinit var state: CameraState
    private lateinit var listener: OptionsListener

    @Before
    fun setUp() {
        IMGLY.init(RuntimeEnvironment.getApplication())
        // Mapped through the camera accessor map, which the last test shows is the same map the
        // handler reads.
        CameraAccessorMap.classAccessorsMap[OptionsListener::class.java] = OptionsListenerAccessor::class.java
        state = stateHandler.getStateModel(CameraState::class)
        listener = OptionsListener(state)
        stateHandler.registerListener(listener)
    }

    @Test
    fun optionsKeepTheirDefaultsUntilSetThenAreStoredAndDispatched() {
        val second = OptionsListener(state)
        stateHandler.registerListener(second)
        assertEquals("AUTO BACK false", "${state.flashMode} ${state.cameraFacing} ${state.isHDROn}")

        state.flashMode = FlashMode.TORCH
        state.cameraFacing = CameraFacing.FRONT
        state.isHDROn = true

        // Each note shows the option just set and the ones set before it, so each setter stores
        // its value before dispatching: FLASH_MODE already sees TORCH while facing is still BACK.
        val expected = listOf("FLASH_MODE TORCH BACK false", "CAMERA_FACE_SWITCH TORCH FRONT false", "HDR_MODE TORCH FRONT true")
            .map { "CameraState.$it" }
        assertEquals(expected, listener.seen)
        assertEquals(expected, second.seen)
        // A fresh instance, made outside the handler, reads the new options, so they outlive the
        // instance that set them.
        val reread = CameraState()
        assertEquals("TORCH FRONT true", "${reread.flashMode} ${reread.cameraFacing} ${reread.isHDROn}")
    }

    @Test
    fun notifyCallsDeliverTheirEvents() {
        state.notifyIsReady()
        state.notifyFilterPanelOpen()
        state.notifyFilterPanelClose()
        state.notifyPictureTake()
        state.notifyPictureTaken()
        state.notifyPhotoRollOpen()
        state.notifyPhotoRollCanceled()

        assertEquals(listOf("IS_READY", "FILTER_PANEL_OPEN", "FILTER_PANEL_CLOSE", "PICTURE_TAKE", "PICTURE_TAKEN",
            "PHOTO_ROLL_OPEN", "PHOTO_ROLL_CANCELED").map { "CameraState.$it AUTO BACK false" }, listener.seen)
    }

    @Test
    fun parcelledStateReadsBackTheSameOptions() {
        state.flashMode = FlashMode.OFF
        state.isHDROn = true
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        // Rewound to 0 so that CREATOR reads from the start.
        parcel.setDataPosition(0)

        val restored = CameraState.CREATOR.createFromParcel(parcel)

        assertEquals("OFF BACK true", "${restored.flashMode} ${restored.cameraFacing} ${restored.isHDROn}")
        // newArray yields an array of the asked length holding only nulls.
        assertEquals(listOf(null, null, null), CameraState.CREATOR.newArray(3).toList())
    }

    @Test
    fun outputUriIsATempFileTheUsersUriOrANewGalleryEntry() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val settings = stateHandler.getStateModel(CameraSettings::class)
        val uris = ArrayList<Uri?>()
        // With untouched settings the output type is TEMP, and the uri must be a file uri whose
        // name starts with imgly_ and ends in .jpg.
        state.prepareOutputUri(activity) { uris += state.outputUri }
        settings.outputType = OutputType.USER_URI
        settings.outputUri = Uri.parse("content://user/picture")
        state.prepareOutputUri(activity) { uris += state.outputUri }
        settings.outputType = OutputType.GALLERY_URI
        settings.outputFolder = "Camera"
        // The colon is expected back as an underscore, as SaveSettings.convertFileName gives.
        settings.outputName = "my:photo"
        state.prepareOutputUri(activity) { uris += state.outputUri }

        assertTrue(uris[0].toString().matches(Regex("file:/.*/imgly_.*\\.jpg")))
        assertEquals(settings.outputUri, uris[1])
        assertEquals("content", uris[2]!!.scheme)
        // Only the gallery case is expected to insert a media store row, so exactly one insert
        // must exist.
        val values = shadowOf(activity.contentResolver).insertStatements.single().contentValues
        // Pictures/Camera is DIRECTORY_PICTURES, a slash and the folder, as StorageUtils builds
        // it.
        assertEquals("my_photo image/jpeg Pictures/Camera",
            listOf(MediaColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE, MediaColumns.RELATIVE_PATH).joinToString(" ") { values.getAsString(it) })
    }

    @Test
    fun galleryEntryWithoutANameIsNamedByTheCurrentTime() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        stateHandler.getStateModel(CameraSettings::class).outputType = OutputType.GALLERY_URI
        val before = System.currentTimeMillis()
        // Without outputName, the entry's name must be the current time in milliseconds, taken
        // between the two clock reads.
        state.prepareOutputUri(activity) {}

        val name = shadowOf(activity.contentResolver).insertStatements.single().contentValues.getAsString(MediaColumns.DISPLAY_NAME)
        assertTrue(name.toLong() in before..System.currentTimeMillis())
    }

    @Test
    fun accessorMapsAreOneMapThroughWhichTheHandlerFindsAccessors() {
        assertSame(BaseAccessorMap.classAccessorsMap, CameraAccessorMap.classAccessorsMap)
        assertSame(BaseAccessorMap.classAccessorsMap, FilterAccessorMap.classAccessorsMap)
        // Clearing the base map also empties the others, since all three names hold one map; the
        // listener that setUp registered keeps the accessor it already got.
        BaseAccessorMap.classAccessorsMap.clear()
        // Adding through the filter map is enough for registerListener to find the accessor.
        FilterAccessorMap.classAccessorsMap[OptionsListener::class.java] = OptionsListenerAccessor::class.java
        val second = OptionsListener(state)
        stateHandler.registerListener(second)

        state.notifyIsReady()

        // The listener registered here sees only the event sent after its registration.
        assertEquals(listOf("CameraState.IS_READY AUTO BACK false"), second.seen)
    }
}
