package app.pooling

/**
 * A listener told when the view it is attached to is released by its pooling container.
 */
public fun interface PoolingContainerListener {
    public fun onRelease()
}
