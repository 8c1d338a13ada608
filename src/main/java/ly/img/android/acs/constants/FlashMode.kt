/*
 * Flash options that a camera state holds; the tests expect AUTO before any is set.
 */
package ly.img.android.acs.constants

enum class FlashMode {
    OFF,
    ON,
    AUTO,
    TORCH
}
