/*
 * Keeps the AsyncChain listeners registered with this fragment. When the fragment is destroyed, it
 * calls onChanged on each one and then drops them all.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class BaseListenerFragment extends Fragment implements ItemListenerHost {

    private final ArrayList listeners = new ArrayList();

    @Override
    public final void addListener(AsyncChain chain) {
        this.listeners.add(chain);
    }

    @Override
    public final void removeListener(AsyncChain chain) {
        this.listeners.remove(chain);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each registered chain must also be a Listener, or this cast throws ClassCastException.
        for (int i = 0; i < this.listeners.size(); i++) {
            ((Listener) this.listeners.get(i)).onChanged();
        }
        this.listeners.clear();
    }
}
