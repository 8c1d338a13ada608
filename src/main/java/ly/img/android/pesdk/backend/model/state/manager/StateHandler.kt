package ly.img.android.pesdk.backend.model.state.manager

import kotlin.reflect.KClass
import ly.img.android.events.EventAccessor
import ly.img.android.events.`$EventAccessorMap`

/**
 * Creates and keeps one settings model per class and delivers their events to the registered
 * listeners.
 */
class StateHandler {
    private val models = HashMap<KClass<*>, ImglySettings>()
    private val listeners = LinkedHashMap<Any, EventAccessor>()

    @Suppress("UNCHECKED_CAST")
    fun <T : ImglySettings> getStateModel(kClass: KClass<T>): T = models.getOrPut(kClass) {
        // The class needs a no-argument constructor. The first call creates the model, and later
        // calls return that same one.
        kClass.java.getDeclaredConstructor().newInstance().also { it.stateHandler = this }
    } as T

    /** Registers [listener], called through the accessor that the accessor map gives its class. */
    fun registerListener(listener: Any) {
        // Throws NullPointerException when the map has no entry for this exact class. A subclass
        // needs its own entry.
        val accessorClass = `$EventAccessorMap`.classAccessorsMap[listener.javaClass]!!
        // Registering the same listener again replaces its accessor but keeps its place in the
        // order.
        listeners[listener] = accessorClass.getDeclaredConstructor().newInstance() as EventAccessor
    }

    fun dispatchEvent(event: String) {
        // Listeners are called in registration order.
        for ((listener, accessor) in listeners) accessor.callEvent(listener, event)
    }
}
