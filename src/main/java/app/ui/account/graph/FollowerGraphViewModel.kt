package app.ui.account.graph

import android.app.Application
import android.media.MediaPlayer
import android.os.Handler
import com.github.mikephil.charting.data.Entry
import com.solrovia.app.R
import com.solrovia.app.common.errors.AccountError
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.Realtime
import com.solrovia.app.format.followerCount
import app.premium.NetworkCallback
import com.solrovia.app.ui.common.base.BaseViewModel
import e.q.o_2
import net.prireren.core.utils.postValueOnMain
import p.r
import java.util.Collections

/**
 * Polls realtime counts and plots them. Plays a sound on each rise or fall when soundEnabled, and
 * saves accounts that are already stored.
 */
class FollowerGraphViewModel(application: Application) : BaseViewModel(application) {

    val errors = o_2<AccountError>()
    val account = o_2<Account>()
    val followerCount = o_2<Long>()
    val autoRefresh = o_2<Boolean>()
    val chartEntries = o_2<List<Entry>>()
    val entries = mutableListOf<Entry>()
    val values  = mutableListOf<Float>()

    val handler = Handler()
    var uniqueId = ""
    var soundEnabled = false
    private var mediaPlayer: MediaPlayer? = null

    val refreshDelay = 1000L
    val refreshRunnable = Runnable { refresh() }

    init {
        if (errors.d() == null) {
            errors.k(AccountError.NONE)
        }
        if (autoRefresh.d() == null) {
            autoRefresh.k(false)
        }
    }

    /**
     * The oldest point is dropped once the list passes 200. With 201 points, one is removed and
     * one added, so the list peaks at 201. x is the new list size, a position rather than a time.
     */
    fun addFollowerPoint(followersCount: Long) {
        val maxCount = 200
        if (entries.count() > maxCount) {
            entries.removeAt(0)
        }
        val entry = Entry((entries.count() + 1) * 1f, followersCount * 1f)
        entries.add(entry)
        Collections.sort(entries, f.d.a.a.k.b())
        chartEntries.postValueOnMain(entries)
    }

    /**
     * Sets uniqueId before enabling autoRefresh; polling itself starts only on startRefresh.
     */
    fun bindAccount(account: Account, followersCount: Long) {
        uniqueId = account.uniqueId

        this.account.k(account)
        this.followerCount.k(followersCount)
        autoRefresh.k(true)
    }

    private val realtimeCallback: NetworkCallback<Realtime.Counts>
        get() = object : NetworkCallback<Realtime.Counts>() {
            // Removing the pending runnable first keeps at most one retry queued, one refreshDelay
            // later.
            override fun onFailure(response: r<Realtime.Counts>, throwable: Throwable) {
                super.onFailure(response, throwable)
                handler.removeCallbacks(refreshRunnable)
                handler.postDelayed(refreshRunnable, refreshDelay)
            }

            override fun onResponse(response: r<Realtime.Counts>) {
                super.onResponse(response)
                response.a()?.let {
                    val followers = it.followerCount(getApplication())
                    // This compares against the previous followerCount, so it must run before the
                    // new value is stored below. Equal counts play nothing.
                    if (followers != followerCount.d()) {
                        if (soundEnabled) {
                            if (followers > followerCount.d()!!) {
                                // The player releases itself when playback ends and clears the
                                // field.
                                mediaPlayer = MediaPlayer.create(getApplication(), R.raw.sub_up_sound).apply {
                                    setOnCompletionListener {
                                        mediaPlayer?.release()
                                        mediaPlayer = null
                                    }
                                    start()
                                }
                            } else if (followers < followerCount.d()!!) {
                                mediaPlayer = MediaPlayer.create(getApplication(), R.raw.sub_down_sound).apply {
                                    setOnCompletionListener {
                                        mediaPlayer?.release()
                                        mediaPlayer = null
                                    }
                                    start()
                                }
                            }
                        }
                    }
                    followerCount.k(followers)
                    // values keeps every reading; only entries is trimmed to the chart limit.
                    values += followers.toFloat()
                    addFollowerPoint(followers)

                    // Save an account already added by a user
                    if (settingsRepository.getAccountById(uniqueId) != null) {
                        updateAccount(followers)
                    }
                }
            }
        }

    /**
     * Requires account to hold a value. Unlike AccountViewModel, this keeps the stored order.
     * Example: 500 falling to 480 gives followersDifference -20.
     */
    fun updateAccount(followers: Long? = null) {
        var account = account.d()!!
        followers?.let {
            account.followersDifference = followers - account.followerCount
            account.followerCount = followers
            account.timestamp = 0
        }
        settingsRepository.insertAccount(account)
    }

    fun refresh() {
        // While paused or without an id, this keeps rescheduling itself every refreshDelay ms.
        if (autoRefresh.d() == null || autoRefresh.d() == false || uniqueId.isBlank()) {
            handler.postDelayed(refreshRunnable, refreshDelay)
            return
        }
        if (autoRefresh.d() == true) {
            apiInteractor.fetchRealtimeCounts(uniqueId, realtimeCallback)
        }
    }

    /**
     * Removes any queued runnable so only one stays pending, then refreshes immediately on the
     * calling thread.
     */
    fun startRefresh() {
        handler.removeCallbacks(refreshRunnable)
        refreshRunnable.run()
    }

    fun stopRefresh() {
        handler.removeCallbacks(refreshRunnable)
    }

    /**
     * Removes queued runnables so the handler stops calling into a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        stopRefresh()
    }
}
