/*
 * Forwards a view click to one of two item callbacks and passes along the list item bound at
 * construction.
 */
package app.ui.fragments;

import android.view.View;

import items.ListItem;

public final class ClickForwarder implements View.OnClickListener {
    public final int kind;
    public final ItemCallbacks callbacks;
    public final ListItem item;

    public ClickForwarder(ItemCallbacks callbacks, ListItem item, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 selects the primary action; every other value, negatives included, selects the
        // secondary one.
        switch (kind) {
            case 0:
                callbacks.primaryAction.invoke(item);
                return;
            default:
                callbacks.secondaryAction.invoke(item);
                return;
        }
    }
}
