// Stands in for FastAdapter's item click predicate
package predicates

interface ItemPredicate {
    fun onItemClick(lastParentAdapter: adapters.ParentAdapter, item: items.ListItem, position: Int): Boolean
}
