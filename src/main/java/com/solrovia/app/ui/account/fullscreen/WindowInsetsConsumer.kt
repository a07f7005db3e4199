package com.solrovia.app.ui.account.fullscreen

import android.view.View
import android.view.WindowInsets

// Consumes the system window insets of the view it is set on
object WindowInsetsConsumer
  : View.OnApplyWindowInsetsListener {
  override fun onApplyWindowInsets(view: View,
                                   insets: WindowInsets): WindowInsets {
    // Returns the insets with system window insets consumed, so later views in the dispatch do not
    // apply them.
    return insets.consumeSystemWindowInsets()
  }
}
