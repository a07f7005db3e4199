/*
 * Backs the favorites reordering screen. loadFavorites publishes one drag-enabled item per stored
 * account, or a placeholder when there are none. saveOrder receives the list after the user edits
 * it and stores each remaining account's position. It deletes accounts that no longer appear, then
 * posts events that close the screen and show a confirmation snackbar.
 */
package app.ui.favorites

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.ui.common.base.BaseViewModel
import app.errors.SnackbarMessage
import com.solrovia.app.errors.CloseFragmentEvent
import app.premium.OnStartDragListener
import app.ui.items.AccountReorderItem
import app.ui.items.PlaceholderItem
import com.mikepenz.fastadapter.IItem
import org.greenrobot.eventbus.EventBus
import com.google.android.material.snackbar.Snackbar

class FavoritesViewModel(application: Application) : BaseViewModel(application) {
    val itemsLiveData = MediatorLiveData<List<IItem<*>>>()

    private val items = mutableListOf<IItem<*>>()

    /**
     * The listener is passed into each item so that dragging can be started from the item.
     */
    fun loadFavorites(dragStartListener: OnStartDragListener) {
        items.clear()
        accountRepository.getAccounts()?.forEach {
            items.add(AccountReorderItem(it, dragStartListener))
        }

        if (items.isEmpty()) {
            items.add(PlaceholderItem(R.drawable.placeholder_empty, getApplication<App>().getString(R.string.placeholder_no_favorites)))
        }

        itemsLiveData.value = items
    }

    /**
     * The parameter shadows the items field, so only the passed list is read. Order is 1-based: an
     * account found third in the list gets order 3. Accounts with no matching AccountReorderItem
     * are deleted, and placeholder items never match any account.
     */
    fun saveOrder(items: List<IItem<*>>) {
        accountRepository.getAccounts()?.forEach { account ->
            items.firstOrNull { (it as? AccountReorderItem)?.account?.id == account.id }?.also {
                account.order = items.indexOf(it) + 1
                accountRepository.updateAccount(account)
            } ?: accountRepository.deleteAccount(account)
        }
        EventBus.getDefault().post(CloseFragmentEvent())
        EventBus.getDefault().post(SnackbarMessage(getApplication<App>().getString(R.string.msg_favorites_saved), Snackbar.LENGTH_SHORT))
    }
}
