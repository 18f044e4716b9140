/*
 * Places a child into a parent by comparing the order registered for the child's class name with
 * the orders of the existing children. A class with no entry counts as -1 and is appended at the
 * end.
 */
package app.ixlazo

import android.view.View
import android.view.ViewGroup

/**
 * Inserts child views into a parent ordered by the order registered for their class.
 */
object ViewInserter {
    private val typeOrders = HashMap<String, Int>()

    /**
     * 在前面添加接到order小于当前order的view，
     * 在后面添加接到order大于当前order的view
     */
    private fun findInsertIndex(parent: ViewGroup, child: View): Int {
        // Example: with children of orders 1, 3 and 5, a new child of order 4 gets index 2 and
        // goes before the 5. An order of 7 finds no larger entry and returns -1.
        val targetOrder = getOrder(child)
        if (targetOrder == -1) return -1
        parent.getChildOrders().forEachIndexed { index, order ->
            if (order > targetOrder) {
                return index
            }
        }
        return -1
    }

    private fun ViewGroup?.getChildOrders(): List<Int> {
        if (this == null) return emptyList()
        val count = childCount
        if (count == 0) return emptyList()
        val resultList = mutableListOf<Int>()
        for (i in 0..count) {
            val child = try {
                this.getChildAt(i)
            } catch (ex: Throwable) {
                null
            }
            if (child != null) {
                resultList.add(getOrder(child))
            }
        }
        return resultList
    }

    private fun getOrder(child: View): Int {
        return typeOrders[child.javaClass.name] ?: -1
    }

    fun addChildOrdered(
        parent: ViewGroup?,
        child: View,
    ) {
        if (parent == null) return
        // An index of -1 makes addView append the child at the end.
        parent.addView(child, findInsertIndex(parent, child))
    }

    fun addChildOrderedFallback(
        parent: ViewGroup?,
        child: View,
    ) {
        if (parent == null) return
        parent.addView(child, findInsertIndex(parent, child))
    }

}
