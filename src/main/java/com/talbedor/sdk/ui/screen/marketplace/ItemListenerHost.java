package com.talbedor.sdk.ui.screen.marketplace;

/**
 * Lets listeners register for and leave change notices.
 */
interface ItemListenerHost {
    void addListener(AsyncChain listener);

    void removeListener(AsyncChain listener);

    interface Listener {
        void onChanged();
    }
}
