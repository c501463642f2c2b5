/*
 * Runnable that asks the subscription activity to redraw its SKUs from its own skuList field.
 */
package com.dradatro.app.anyvpn.ui.sub.callbacks;

import com.dradatro.app.anyvpn.ui.sub.SubActivity;

public final class SubActivityUpdater implements Runnable {
    public final SubActivity activity;

    @Override
    public final void run() {
        SubActivity activity = this.activity;
        // skuList is read when run executes rather than at construction, so any list set before
        // then is used.
        activity.refreshSkus(activity.skuList);
    }

    public SubActivityUpdater(SubActivity activity) {
        this.activity = activity;
    }
}
