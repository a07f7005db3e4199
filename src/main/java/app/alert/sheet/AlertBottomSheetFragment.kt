/*
 * Shows a bottom sheet where the user sets, changes or deletes a follower-count goal alert for one
 * account. newInstance packs an alert, an account or both into the arguments, and onViewCreated
 * reads them back; a non-null alert switches the sheet into edit mode, with a changed title, a
 * delete button and the goal field filled in. The set button sends control to createAlert or
 * updateAlert, which check the goal field, write through alertRepository, send analytics events,
 * post a SnackbarMessage on the EventBus and dismiss. Suggestion chips built from the follower
 * count fill the goal field when tapped.
 */
package app.alert.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.Alert
import app.errors.SnackbarMessage
import app.glide.ext.AnalyticsTracker
import app.glide.ext.TickRounder
import lib.format.number.ext.wholeNumberText
import app.format.formatCount
import org.greenrobot.eventbus.EventBus

class AlertBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Read from the "searchResult" argument; createAlert needs it non-null because it copies the
     * alert's identity fields from it.
     */
    private var account: Account? = null

    /**
     * Non-null means edit mode; set once in onViewCreated and checked again each time the set
     * button is clicked.
     */
    private var alert: Alert? = null
    private val alertRepository = App.instance.alertRepository()
    /**
     * May be null; every use goes through a safe call, so events are simply not sent then.
     */
    private val analytics: AnalyticsTracker? = App.instance.analyticsTracker

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only the first one.
        App.instance.analyticsTracker?.sendScreenView("Image~AlertBottomSheetFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The as? casts yield null when a key is missing or holds another type, rather than
        // throwing.
        this.account = requireArguments()["searchResult"] as? Account
        this.alert = requireArguments()["alert"] as? Alert

        requireView().findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.setAlertButton).setOnClickListener {
            if (this.alert == null) createAlert()
            else updateAlert()
        }

        // Needs at least one of account or alert to be non-null, since the follower count falls
        // back to alert with !!.
        addSuggestionChips()

        // The local val lets the delete listener capture a non-null alert.
        val alert = this.alert
        if (alert != null) {
            requireView().findViewById<TextView>(R.id.titleTextView).text = getString(R.string.title_change_alert)
            requireView().findViewById<ImageButton>(R.id.deleteButton).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.deleteButton).setOnClickListener {
                this.alertRepository.deleteAlert(alert)
                analytics?.sendEvent("AlertBottomSheetFragment", "RemovedAlertFor", account?.uniqueId ?: "unknown")
                dismiss()
            }
            requireView().findViewById<MaterialButton>(R.id.setAlertButton).text = getString(R.string.btn_save_alert)

            // The goal field starts with the stored goal, so pressing save unchanged keeps the
            // same value.
            requireView().findViewById<TextInputEditText>(R.id.goalEditText).setText(alert.followerCountGoal.toString())
        }
    }

    private fun createAlert() {
        // Blank input shows the error on the layout and stops here, so nothing is saved and the
        // sheet stays open.
        if (requireView().findViewById<TextInputEditText>(R.id.goalEditText).text.isNullOrBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.goalTextInputLayout).error = getString(R.string.input_err_goal_required)
            return
        }
        // The alert copies the account's id, names, avatar and current follower count, so it can
        // be shown later without the account.
        val alert = Alert()
        alert.id = account!!.id
        alert.uniqueId = account!!.uniqueId
        alert.nickname = account!!.nickname
        alert.followerCount = account!!.followerCount
        alert.followerCountGoal = requireView().findViewById<TextInputEditText>(R.id.goalEditText).text.toString().toLong()
        alert.avatarThumb = account!!.avatarThumb
        this.alertRepository.insertAlert(alert)
        analytics?.sendEvent("AlertBottomSheetFragment", "AddedAlertFor", account!!.uniqueId)
        analytics?.sendEvent("AlertBottomSheetFragment", "AddedAlertFollowersGoal", requireView().findViewById<TextInputEditText>(R.id.goalEditText).text.toString().toInt().formatCount())
        // The confirmation goes out on the EventBus as SnackbarMessage and names the account by
        // nickname, or by uniqueId if it has none.
        EventBus.getDefault().post(SnackbarMessage(getString(R.string.msg_alert_created, account!!.nickname ?: account!!.uniqueId)))
        dismiss()
    }

    fun addSuggestionChips() {
        // Three goal suggestions, each derived from the previous one, starting at the current follower count
        val suggestions = mutableListOf<Long>()
        // The account's live count wins; the alert's stored count is used only when no account was
        // passed.
        val count = account?.followerCount ?: alert!!.followerCount
        // The steps build on each other: chip two is nextNiceStep of chip one, and chip three is
        // nextNiceValue of chip two, so the chips appear in the order they were derived.
        suggestions.add(TickRounder.nextNiceStep(count))
        suggestions.add(TickRounder.nextNiceStep(suggestions[0]))
        suggestions.add(TickRounder.nextNiceValue(suggestions[1]))
        for (suggestion in suggestions) {
            val chip = Chip(requireContext())
            chip.isClickable = true
            chip.isCheckedIconVisible = false
            // The label is formatted text, but the listener keeps the raw Long for the field.
            chip.text = suggestion.wholeNumberText
            // One listener object per chip, each holding its own value.
            chip.setOnClickListener(SuggestionChipListener(suggestion, this))
            requireView().findViewById<ChipGroup>(R.id.suggestionsChipGroup).addView(chip)
        }
        requireView().findViewById<TextView>(R.id.suggestionsTextView).visibility = View.VISIBLE
    }

    private fun updateAlert() {
        if (requireView().findViewById<TextInputEditText>(R.id.goalEditText).text.isNullOrBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.goalTextInputLayout).error = getString(R.string.input_err_goal_required)
            return
        }
        // The old goal is logged before it is overwritten further down.
        analytics?.sendEvent("AlertBottomSheetFragment", "ChangedAlertFrom", alert!!.followerCountGoal.wholeNumberText)
        dismiss()
        analytics?.sendEvent("AlertBottomSheetFragment", "ChangedAlertTo", requireView().findViewById<TextInputEditText>(R.id.goalEditText).text.toString().toInt().formatCount())
        dismiss()
        analytics?.sendEvent("AlertBottomSheetFragment", "ChangedAlertOf", account?.uniqueId ?: "unknown")
        // The goal is changed on the same Alert object that the repository then updates.
        alert!!.followerCountGoal = requireView().findViewById<TextInputEditText>(R.id.goalEditText).text.toString().toLong()
        this.alertRepository.updateAlert(alert!!)
        EventBus.getDefault().post(
            SnackbarMessage(
                getString(
                    R.string.msg_alert_changed,
                    alert!!.nickname ?: alert!!.uniqueId,
                    requireView().findViewById<TextInputEditText>(R.id.goalEditText).text.toString().toInt().formatCount()
                )
            )
        )
        dismiss()
    }

    /**
     * A tap writes the value as plain digits into the goal field, which is the form the save paths
     * parse with toLong.
     */
    private class SuggestionChipListener(
        private val value: Long,
        private val fragment: AlertBottomSheetFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.requireView().findViewById<TextInputEditText>(R.id.goalEditText).setText(value.toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating through a cloned inflater applies R.style.Theme_SolroVia to this sheet's
        // views, whatever the host activity's theme.
        val styledContext = ContextThemeWrapper(activity, R.style.Theme_SolroVia)
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        return inflater.cloneInContext(styledContext).inflate(R.layout.bottomsheet_fragment_alert, container, false)
    }

    companion object Factory {

        /**
         * Pass alert to edit an existing alert, or account to create a new one.
         */
        fun newInstance(alert: Alert? = null, account: Account? = null): AlertBottomSheetFragment {
            val fragment = AlertBottomSheetFragment()
            // These keys must match the ones read in onViewCreated; bundleOf throws
            // IllegalArgumentException for values it cannot store in a Bundle.
            fragment.arguments = androidx.core.os.bundleOf(Pair("alert", alert), Pair("searchResult", account))
            return fragment
        }

    }
}
