package ly.img.android.pesdk.annotations

/**
 * Marks the object holding the event names of a state.
 */
@Target(AnnotationTarget.CLASS)
annotation class ImglyEvents
