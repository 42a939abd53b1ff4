/*
 * Copies the three views that WebViewActivity needs from the source into its fields, looking each
 * one up by id with the ButterKnife finder and casting it to the field's widget type. The
 * description string names the field in the error for a view that is not found. reset sets the
 * same three fields back to null.
 */
package com.selvilio.mobile.activity.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.selvilio.mobile.R;

public class WebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvilio.mobile.activity.webview.WebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar_web_view, "field 'progressBarWebView'");
    target.progressBarWebView = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.empty_web_view, "field 'emptyWebView'");
    target.emptyWebView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = (WebView) view;
  }

  /**
   * Clears the same three fields that inject sets, so the activity no longer references those
   * views.
   */
  public static void reset(com.selvilio.mobile.activity.webview.WebViewActivity target) {
    target.progressBarWebView = null;
    target.emptyWebView = null;
    target.webView = null;
  }
}
