package app.ui.fragments;

import android.view.View;

import items.ListItem;

/**
 * Forwards a click on one list item to one of two callbacks, chosen by kind.
 */
public final class ClickForwarder implements View.OnClickListener {
    public final int kind;
    public final ItemCallbacks callbacks;
    public final ListItem item;

    public ClickForwarder(ItemCallbacks itemCallbacks, ListItem listItem, int i) {
        this.kind = i;
        this.callbacks = itemCallbacks;
        this.item = listItem;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ItemCallbacks itemCallbacks = this.callbacks;
        ListItem listItem = this.item;
        // Kind 0 calls primaryAction. Every other value calls secondaryAction.
        switch (i) {
            case 0:
                itemCallbacks.primaryAction.invoke(listItem);
                return;
            default:
                itemCallbacks.secondaryAction.invoke(listItem);
                return;
        }
    }
}
