package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KClass

/**
 * The base of the settings models that a [StateHandler] holds. A model keeps its values in its own
 * fields or preferences; the base writes nothing of its own to a [Parcel].
 */
abstract class ImglySettings(parcel: Parcel?) : Parcelable {

    /** The handler holding this model, set when the handler creates it. */
    lateinit var stateHandler: StateHandler

    /** Hands the [event] to the listeners of the handler holding this model. */
    fun dispatchEvent(event: String) {
        // Throws if stateHandler was never set, as for a model not created by a StateHandler.
        stateHandler.dispatchEvent(event)
    }

    /** The model of the class [kClass] held by the same handler. */
    fun <T : ImglySettings> getStateModel(kClass: KClass<T>): T = stateHandler.getStateModel(kClass)

    abstract fun hasNonDefaults(): Boolean

    override fun describeContents(): Int = 0

    /**
     * Writes nothing, so each subclass writes its own values and reads them back in the same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}
