/*
 * Lets a screen style a toolbar, with or without a given navigation icon resource.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.support.v7.widget.Toolbar;

interface ToolbarCallback {
   void configureToolbar(Toolbar toolbar, int navigationIconResId);

   void configureToolbar(Toolbar toolbar);
}
