/*
 * Polls the realtime follower count of an account bound with bindAccount once every refreshDelay
 * and turns the results into a chart series. Each answer is compared with the previous count to
 * play a rising or falling sound when soundEnabled is set. The answer is then posted, recorded in
 * values and added as a chart point. It is also saved if the account is already stored. refresh
 * and realtimeCallback hand refreshRunnable back and forth through the handler. The polling flag,
 * set by startRefresh and cleared by stopRefresh or onCleared, decides whether each answer
 * schedules another poll.
 */
package app.ui.account.graph

import android.app.Application
import android.media.MediaPlayer
import android.os.Handler
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.utils.EntryXComparator
import com.solrovia.app.R
import com.solrovia.app.common.errors.AccountError
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.Realtime
import app.format.followerCount
import app.premium.NetworkCallback
import com.solrovia.app.ui.common.base.BaseViewModel
import androidx.lifecycle.MutableLiveData
import net.prireren.core.utils.postValueOnMain
import retrofit2.Response
import java.util.Collections

class FollowerGraphViewModel(application: Application) : BaseViewModel(application) {

    val errors = MutableLiveData<AccountError>()
    val account = MutableLiveData<Account>()
    val followerCount = MutableLiveData<Long>()
    val autoRefresh = MutableLiveData<Boolean>()
    val chartEntries = MutableLiveData<List<Entry>>()
    /**
     * Chart points are kept in x order, and this same list instance is what chartEntries
     * publishes.
     */
    val entries = mutableListOf<Entry>()
    /**
     * Every received count is appended here, and nothing in this class removes entries.
     */
    val values  = mutableListOf<Float>()

    val handler = Handler()
    var uniqueId = ""
    var soundEnabled = false
    /**
     * This field holds the current sound player so that its completion listener can tell whether a
     * newer player has replaced it.
     */
    private var mediaPlayer: MediaPlayer? = null

    val refreshDelay = 1000L
    val refreshRunnable = Runnable { refresh() }

    /** Between startRefresh and stopRefresh. */
    private var polling = false

    init {
        if (errors.value == null) {
            errors.postValue(AccountError.NONE)
        }
        if (autoRefresh.value == null) {
            autoRefresh.postValue(false)
        }
    }

    /**
     * When more than 200 points are held, the oldest is dropped before adding a new one, so the
     * list levels off at 201. The new point's x is the size after that drop plus one. For example,
     * at 201 points the first one is removed and the new point gets x 201.
     */
    fun addFollowerPoint(followersCount: Long) {
        val maxCount = 200
        if (entries.count() > maxCount) {
            entries.removeAt(0)
        }
        entries.add(Entry((entries.count() + 1).toFloat(), followersCount.toFloat()))
        Collections.sort(entries, EntryXComparator())
        chartEntries.postValueOnMain(entries)
    }

    /**
     * This only sets the id and turns autoRefresh on. Polling begins only when startRefresh is
     * called.
     */
    fun bindAccount(account: Account, followersCount: Long) {
        uniqueId = account.uniqueId

        this.account.postValue(account)
        this.followerCount.postValue(followersCount)
        autoRefresh.postValue(true)
    }

    private val realtimeCallback: NetworkCallback<Realtime.Counts>
        get() = object : NetworkCallback<Realtime.Counts>() {
            override fun onFailure(response: Response<Realtime.Counts>?, throwable: Throwable?) {
                super.onFailure(response, throwable)
                handler.removeCallbacks(refreshRunnable)
                handler.postDelayed(refreshRunnable, refreshDelay)
            }

            override fun onResponse(response: Response<Realtime.Counts>) {
                super.onResponse(response)
                response.body()?.let {
                    val followers = it.followerCount(getApplication())
                    // A count equal to the previous one plays no sound. A rise plays the up sound
                    // and a fall plays the down sound.
                    if (followers != followerCount.value) {
                        if (soundEnabled) {
                            if (followers > followerCount.value!!) {
                                // The player releases itself when playback ends and clears the
                                // field if no newer player has taken it.
                                mediaPlayer = MediaPlayer.create(getApplication(), R.raw.sub_up_sound).apply {
                                    setOnCompletionListener { player ->
                                        player.release()
                                        if (mediaPlayer === player) mediaPlayer = null
                                    }
                                    start()
                                }
                            } else if (followers < followerCount.value!!) {
                                mediaPlayer = MediaPlayer.create(getApplication(), R.raw.sub_down_sound).apply {
                                    setOnCompletionListener { player ->
                                        player.release()
                                        if (mediaPlayer === player) mediaPlayer = null
                                    }
                                    start()
                                }
                            }
                        }
                    }
                    followerCount.postValue(followers)
                    values += followers.toFloat()
                    addFollowerPoint(followers)

                    // Save an account already added by a user
                    if (accountRepository.getAccountByUniqueId(uniqueId) != null) {
                        updateAccount(followers)
                    }
                }
                // The next poll is queued one refreshDelay after each answer, unless polling has
                // stopped while the request was on its way.
                handler.removeCallbacks(refreshRunnable)
                if (polling) handler.postDelayed(refreshRunnable, refreshDelay)
            }
        }

    /**
     * This stores the account with the new count and the difference from the previous count. The
     * timestamp is reset to 0, and the stored order is left as it is.
     */
    fun updateAccount(followers: Long? = null) {
        var account = account.value!!
        followers?.let {
            account.followersDifference = followers - account.followerCount
            account.followerCount = followers
            account.timestamp = 0
        }
        accountRepository.insertAccount(account)
    }

    /**
     * While autoRefresh is not true or the id is blank, this only checks again after refreshDelay.
     * Otherwise it fetches once, and the callback schedules what follows.
     */
    fun refresh() {
        if (autoRefresh.value == null || autoRefresh.value == false || uniqueId.isBlank()) {
            handler.postDelayed(refreshRunnable, refreshDelay)
            return
        }
        if (autoRefresh.value == true) {
            apiInteractor.fetchRealtimeCounts(uniqueId, realtimeCallback)
        }
    }

    fun startRefresh() {
        polling = true
        handler.removeCallbacks(refreshRunnable)
        refreshRunnable.run()
    }

    fun stopRefresh() {
        polling = false
        handler.removeCallbacks(refreshRunnable)
    }

    override fun onCleared() {
        super.onCleared()
        stopRefresh()
    }
}
