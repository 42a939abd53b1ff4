/*
 * Supplies a fresh empty ArrayList whenever a list pool has none to hand out.
 */
package com.talbedor.sdk.ui.screen.marketplace.pool;

import java.util.ArrayList;
import java.util.List;

final class ArrayListFactory implements ObjectPools.Factory<List<Object>> {
    @Override
    public List<Object> create() {
        return new ArrayList<>();
    }
}
