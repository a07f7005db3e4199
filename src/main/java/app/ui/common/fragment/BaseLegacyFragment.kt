/*
 * Gives preference screens the same lifecycle as the view fragment base, on top of
 * PreferenceFragmentCompat. onCreate gets the view model for the given class and loads the default
 * SharedPreferences. The view's lifetime brackets EventBus registration. Unlike the other base, no
 * set-up hook is called once the view exists.
 */
package app.ui.common.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import com.solrovia.app.App
import com.solrovia.app.R
import app.premium.PremiumChecker
import app.glide.ext.AnalyticsTracker
import app.repository.AccountRepository
import com.solrovia.app.ui.common.base.BaseViewModel
import androidx.preference.PreferenceFragmentCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe

abstract class BaseLegacyFragment<V : BaseViewModel>(val viewModelClass: Class<V>) : PreferenceFragmentCompat(),
    PremiumChecker {

    companion object {
        val TAG = this::class.java.simpleName;
    }

    val className = javaClass.name
    val accountRepository: AccountRepository = App.instance.accountRepository()
    val analytics: AnalyticsTracker = App.instance.analyticsTracker!!
    lateinit var viewModel: V

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only registers when not already registered, since EventBus throws on a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering with the view keeps registration balanced when the view is recreated on
        // the same instance.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun isPremium(): Boolean = false

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(viewModelClass)

        Fade().apply {
            duration =
                resources.getInteger(R.integer.animation_duration_default).toLong()
        }


        // The fragment must be attached here, since the preferences are loaded through its
        // activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)

    }

    /**
     * Lateinit and assigned in onCreate, so it can be read only after onCreate has run.
     */
    lateinit var preferences: SharedPreferences

    @Subscribe
    fun onNoSubscriberEvent(event: NoSubscriberEvent) {
    }
}
