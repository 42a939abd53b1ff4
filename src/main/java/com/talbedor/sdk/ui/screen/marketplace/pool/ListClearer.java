/*
 * Empties each list on release so a reused list starts empty.
 */
package com.talbedor.sdk.ui.screen.marketplace.pool;

import java.util.List;

final class ListClearer implements ObjectPools.Resetter<List<Object>> {
    @Override
    public void reset(List<Object> object) {
        object.clear();
    }
}
