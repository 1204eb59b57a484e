// Stands in for FastAdapter's item adapter with its expandable extension
package expandable

import items.ListItem

class ItemAdapter(val items: MutableList<ListItem>) {
    // Expanded item -> its sub-items shown right after it
    val expanded = HashMap<ListItem, List<ListItem>>()

    // A negative position means the item's own position
    fun collapse(item: ListItem, position: Int) {
        val subItems = expanded.remove(item) ?: return
        val at = if (position < 0) items.indexOf(item) else position
        repeat(subItems.size) { items.removeAt(at + 1) }
    }
}
