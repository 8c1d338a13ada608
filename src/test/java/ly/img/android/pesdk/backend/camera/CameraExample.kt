/*
 * Runs the module end to end under Robolectric and prints what each step yields. It registers a
 * listener with a state handler, changes the camera options, and prints the events seen and the
 * options read back from a parcel. It then prepares the output uri once for each output type.
 * Last, it fakes a front camera, opens it, and passes a camera texture through the correction and
 * draw operations.
 */
package ly.img.android.pesdk.backend.camera

import android.app.Activity
import android.hardware.Camera.CameraInfo
import android.net.Uri
import android.os.Parcel
import ly.img.android.IMGLY
import ly.img.android.acs.Camera
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.acs.opengl.textures.GlCameraTexture
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.camera.events.`$EventAccessorMap`
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.CameraSettings
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.model.state.OptionsListener
import ly.img.android.pesdk.backend.model.state.OptionsListenerAccessor
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.preview.GlCameraDrawOperation
import ly.img.android.pesdk.backend.operator.preview.GlCameraInputCorrectionOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowCamera

/** The module run once as its caller uses it: `mvn -q test -Dtest=CameraExample`. */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class CameraExample {
    /**
     * Frame buffer textures print their size; anything else, null included, prints its toString.
     */
    private fun GlTexture?.text() = if (this is GlFrameBufferTexture) "frame buffer ${width}x$height" else "$this"

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        IMGLY.init(activity.applicationContext)
        // Mapped before registerListener, whose lookup throws for a class that has no accessor.
        `$EventAccessorMap`.classAccessorsMap[OptionsListener::class.java] = OptionsListenerAccessor::class.java
        val stateHandler = StateHandler()
        val state = stateHandler.getStateModel(CameraState::class)
        val listener = OptionsListener(state)
        stateHandler.registerListener(listener)

        state.flashMode = FlashMode.ON
        state.cameraFacing = CameraFacing.FRONT
        state.isHDROn = true
        state.notifyPictureTake()
        listener.seen.forEach { println("event: $it") }
        // Rewinding to 0 lets the parcel be read from the start.
        val parcel = Parcel.obtain().apply { state.writeToParcel(this, 0); setDataPosition(0) }
        CameraState.CREATOR.createFromParcel(parcel).run { println("parcelled: $flashMode $cameraFacing $isHDROn") }

        val settings = stateHandler.getStateModel(CameraSettings::class)
        settings.outputUri = Uri.parse("content://example/photo")
        for (type in OutputType.values()) {
            settings.outputType = type
            state.prepareOutputUri(activity) { println("$type uri: ${state.outputUri}") }
        }

        // Camera id 0 is faked as facing front and mounted at 270, so open(FRONT) picks it; with
        // display rotation 0, the flipped correction is (270 + 0) % 360 = 270.
        ShadowCamera.addCameraInfo(0, CameraInfo().apply { facing = CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        Camera.instance.open(state.cameraFacing)
        println("camera: preview ${Camera.instance.previewSize?.run { "${width}x$height" }}, turned by " +
            "${Camera.instance.getCameraAngleCorrection()}, mirrored ${Camera.instance.isPreviewFlipped()}")
        // setup gives the stage size and has to come before doOperation.
        val correction = GlCameraInputCorrectionOperation().apply { setup(1080, 1920) }
        val frame = correction.doOperation(GlCameraTexture())
        println("corrected: ${frame.text()}; thumbnail handed on: ${RoxLoadOperation.previewTexture.text()}")
        val draw = GlCameraDrawOperation().apply { setup(1080, 1920) }
        // Per GlScreenOperation, drawing without recording returns null, while recording returns
        // the off-screen texture passed in.
        println("drawn on screen: ${draw.doOperation(frame, false, null)}; recording: " +
            draw.doOperation(frame, true, GlFrameBufferTexture(1080, 1920)).text())
    }
}
