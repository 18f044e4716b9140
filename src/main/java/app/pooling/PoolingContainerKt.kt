package app.pooling

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.customview.poolingcontainer.R

private val LISTENER_HOLDER_TAG = R.id.pooling_container_listener_holder_tag

private val IS_POOLING_CONTAINER_TAG = R.id.is_pooling_container_tag

/**
 * Dispose all listeners for this [View] and its descendants.
 */
public fun View.disposeListenersInTree() {
    // Includes this view itself.
    allViews.forEach { it.listenerHolder.dispose() }
}

/**
 * Dispose all listeners for this [ViewGroup]'s children.
 */
public fun ViewGroup.disposeChildListeners() {
    // Direct children only; deeper descendants are not disposed.
    children.forEach { it.listenerHolder.dispose() }
}

/**
 * Created on first access and kept as a view tag, so later lookups reuse the same holder.
 */
private val View.listenerHolder: ListenerHolder get() {
    return getTag(LISTENER_HOLDER_TAG) as ListenerHolder?
        ?: ListenerHolder().also { setTag(LISTENER_HOLDER_TAG, it) }
}

/**
 * Sets whether this [View] is treated as a pooling container.
 */
public fun View.setPoolingContainer(isPoolingContainer: Boolean) {
    setTag(IS_POOLING_CONTAINER_TAG, isPoolingContainer)
}
