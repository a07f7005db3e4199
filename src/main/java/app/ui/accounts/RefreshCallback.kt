/*
 * Adapts a plain function to SwipeRefreshLayout's listener, calling it on every refresh.
 */
package app.ui.accounts

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshCallback(private val onRefreshAction: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        onRefreshAction()
    }
}
