/*
 * Handles Back for MainActivity: with no WebView yet the task moves to the background, otherwise
 * the page's window.__omicronHandleBack hook decides and its result goes to BackScriptCallback.
 */
package com.belriro.notes;

import android.webkit.WebView;

import unnamed.BackCallback;
import unnamed.BackScriptCallback;

public final class MainActivityBackCallback extends BackCallback {
  public final MainActivity activity;

  public MainActivityBackCallback(MainActivity activity) {
    super(true);
    this.activity = activity;
  }

  @Override
  public final void handleBack() {
    WebView webView = this.activity.webView;
    if (webView == null) {
      this.activity.moveTaskToBack(true);
      return;
    }
    // The wrapper returns false when the hook is missing or throws.
    webView.evaluateJavascript(
        "(function(){ try { return window.__omicronHandleBack ? window.__omicronHandleBack() : false; } catch(e) { return false; } })()",
        new BackScriptCallback(activity));
  }
}
