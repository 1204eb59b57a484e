package app.ui.fragments

import items.ListItem

/** The two actions a list item's click can lead to (see ClickForwarder). */
class ItemCallbacks(
    @JvmField val primaryAction: Function1<ListItem, *>,
    @JvmField val secondaryAction: Function1<ListItem, *>
)
