/*
 * Base for fragments backed by a view model. onCreate gets the view model of the class passed to
 * the constructor and builds a fade transition. onViewCreated then registers the fragment on the
 * default EventBus and runs the set-up hook, and onDestroyView unregisters it again. Repositories
 * and trackers are taken from the App instance as fields when the fragment is constructed.
 */
package app.ui.common.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Fade
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solrovia.app.App
import com.solrovia.app.R
import app.premium.PremiumChecker
import app.glide.ext.AnalyticsTracker
import app.repository.AccountRepository
import com.solrovia.app.ui.common.base.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe

abstract class BaseFragment<V : BaseViewModel>(val viewModelClass : Class<V>) : Fragment(), PremiumChecker {

    companion object {
        val TAG = this::class.java.simpleName;
    }

    val className = javaClass.name
    /**
     * These are read while the fragment is constructed, so App.instance must be ready before any
     * subclass is created.
     */
    val accountRepository : AccountRepository = App.instance.accountRepository()
    val alertRepository = App.instance.alertRepository()
    val analytics: AnalyticsTracker = App.instance.analyticsTracker!!
    var crashlytics: FirebaseCrashlytics = App.instance.crashlytics
    /**
     * The one set-up hook, called from onViewCreated once the view exists. Subclasses override it
     * as initViews or as initializeUi; this default runs the latter.
     */
    open fun initViews() = initializeUi()

    open fun initializeUi() {}

    /**
     * Set in onCreate, so reading it from a constructor or field initializer throws because it is
     * lateinit.
     */
    lateinit var viewModel: V
    lateinit var fadeTransition: Fade
    override fun onDestroyView() {
        super.onDestroyView()
        // The view can be destroyed and recreated on the same fragment instance, so registration
        // is bracketed by the view's lifetime rather than the fragment's. The check skips
        // unregistering when the fragment is not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws when the same subscriber registers twice, so registration happens only
        // if it has not happened yet.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        initViews()
    }

    open override fun isPremium(): Boolean = false

    @Subscribe
    fun onNoSubscriberEvent(event : NoSubscriberEvent) {
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it outlives configuration changes and
        // lasts until the fragment is finally destroyed.
        viewModel = ViewModelProvider(this).get(viewModelClass)
        fadeTransition = Fade().apply {
            duration =
                resources.getInteger(R.integer.animation_duration_default).toLong()
        }
    }

}
