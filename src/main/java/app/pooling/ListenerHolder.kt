package app.pooling

/**
 * Holds the listeners attached to a view.
 */
internal class ListenerHolder {
    private val listeners = ArrayList<PoolingContainerListener>()

    /**
     * Notifies all the listeners in this [ListenerHolder], the last one first.
     */
    fun dispose() {
        // The list is not cleared, so each call notifies every listener again.
        for (i in listeners.lastIndex downTo 0) {
            listeners[i].onRelease()
        }
    }
}
