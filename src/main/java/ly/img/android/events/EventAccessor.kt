package ly.img.android.events

/**
 * Calls a listener for the events it handles.
 */
fun interface EventAccessor {
    /**
     * StateHandler calls this for every dispatched event, in the order the listeners were
     * registered.
     */
    fun callEvent(listener: Any, event: String)
}
