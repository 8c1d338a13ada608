/*
 * Robolectric tests for the camera preview operations, run against fake camera infos registered on
 * ShadowCamera. Each test opens the shared Camera.instance before it runs an operation, calls
 * setup with a stage size, then calls doOperation on a new GlCameraTexture. It then reads the
 * operation's private float arrays by reflection to check the drawn geometry. The input correction
 * tests vary the camera facing and the display rotation; the draw test varies the recording flag.
 */
package ly.img.android.pesdk.backend.operator.preview

import android.hardware.Camera.CameraInfo
import android.view.Surface
import ly.img.android.IMGLY
import ly.img.android.acs.Camera
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.opengl.textures.GlCameraTexture
import ly.img.android.opengl.canvas.GlShape
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDisplay

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class GlCameraOperationsTest {

    @Before
    fun setUp() {
        IMGLY.init(RuntimeEnvironment.getApplication())
        // Runs before every test, so each test starts with camera 0 registered as a back camera
        // mounted at 90 degrees.
        ShadowCamera.addCameraInfo(0, CameraInfo().apply { facing = CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
    }

    /**
     * getDeclaredField sees only fields declared on the operation's own class; a missing field
     * throws NoSuchFieldException and a field of another type fails the cast.
     */
    private fun floats(operation: Any, name: String) =
        operation.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(operation) as FloatArray

    @Test
    @Config(qualifiers = "xhdpi")
    fun inputCorrectionDrawsTheBackCameraUprightAndLetterboxedIntoTheStage() {
        Camera.instance.open(CameraFacing.BACK)
        val operation = GlCameraInputCorrectionOperation()
        operation.setup(1080, 1920)

        val result = operation.doOperation(GlCameraTexture()) as GlFrameBufferTexture

        // The output texture takes the stage size given to setup, not the preview size.
        assertEquals("1080x1920", "${result.width}x${result.height}")
        // The 640x480 preview turns to 480x640 and fills the stage's width.
        assertArrayEquals(floatArrayOf(-1f, .75f, -1f, -.75f, 1f, .75f, 1f, -.75f), floats(operation, "shapeCoords"), 1e-5f)
        assertArrayEquals(floatArrayOf(1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f), floats(operation, "textureCoords"), 1e-5f)
        // The operation also leaves a preview texture in RoxLoadOperation's shared previewTexture;
        // its size is checked under this test's xhdpi qualifier.
        val preview = RoxLoadOperation.previewTexture as GlFrameBufferTexture
        assertEquals("144x144", "${preview.width}x${preview.height}")
    }

    @Test
    fun inputCorrectionFollowsTheFrontCameraOnATurnedDisplayAndKeepsItsCoordinatesWithoutAPreview() {
        // The rotation is set before the camera opens so that the operation sees the turned
        // display on every run.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90)
        ShadowCamera.addCameraInfo(1, CameraInfo().apply { facing = CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        Camera.instance.open(CameraFacing.BACK)
        val operation = GlCameraInputCorrectionOperation()
        operation.setup(1920, 1080)
        operation.doOperation(GlCameraTexture())
        // Reusing the same operation shows that its coordinates follow a switch of camera between
        // calls.
        Camera.instance.open(CameraFacing.FRONT)
        operation.doOperation(GlCameraTexture())

        // A landscape stage letterboxes the preview at its sides; the front camera turns by 270 + 90 degrees and is un-mirrored.
        val side = 480f * 1080f / 640f / 1920f
        // The preview scaled to the 1080 height is 810 wide, and 810 / 1920 = 0.421875 is the
        // half-width in clip space.
        assertArrayEquals(floatArrayOf(-side, 1f, -side, -1f, side, 1f, side, -1f), floats(operation, "shapeCoords"), 1e-5f)
        val mirrored = floatArrayOf(1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f)
        assertArrayEquals(mirrored, floats(operation, "textureCoords"), 1e-5f)

        // With no camera info left, running again must keep the front camera's texture coordinates
        // unchanged.
        ShadowCamera.clearCameraInfo()
        Camera.instance.open(CameraFacing.BACK)
        operation.doOperation(GlCameraTexture())
        assertArrayEquals(mirrored, floats(operation, "textureCoords"), 1e-5f)
    }

    @Test
    fun drawOperationDrawsOnScreenOrIntoTheOffScreenTextureWhenRecording() {
        val operation = GlCameraDrawOperation()
        operation.setup(100, 200)
        val offScreen = GlFrameBufferTexture(100, 200)

        // When not recording, the frame goes to the screen and null is returned; when recording,
        // the given off-screen texture itself is returned.
        assertNull(operation.doOperation(GlCameraTexture(), false, offScreen))
        assertSame(offScreen, operation.doOperation(GlCameraTexture(), true, offScreen))
        // A zero tolerance requires the draw operation to use exactly the full-viewport vertices.
        assertArrayEquals(GlShape.FILL_VIEWPORT_VERTICES_DATA, floats(operation, "coordinates"), 0f)
    }
}
