/*
 * Checks that ClickForwarder, even with a null view, hands the item to the first ItemCallbacks
 * callback for kind 0 and to the second for kind 2.
 */
package app.ui.fragments

import items.ListItem
import org.junit.Assert.assertEquals
import org.junit.Test

class ClickForwarderTest {
    @Test
    fun kindChoosesTheAction() {
        val item = object : ListItem {}
        val calls = mutableListOf<Any>()
        val callbacks = ItemCallbacks({ calls += "primary" to it }, { calls += "secondary" to it })
        ClickForwarder(callbacks, item, 0).onClick(null)
        ClickForwarder(callbacks, item, 2).onClick(null)
        assertEquals(listOf("primary" to item, "secondary" to item), calls)
    }
}
