// Stands in for a layout model's entry anchored at a text position
package layoutmodel

class SortedEntry(val anchor: Anchor, val text: String) {
    class Anchor(val position: Int)

    override fun toString() = "${anchor.position} $text"
}
