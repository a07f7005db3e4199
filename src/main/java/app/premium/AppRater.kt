/*
 * Decides when to ask the user for a rating and shows that prompt, keeping its state in the
 * private apprater preferences. checkAndShowRateDialog counts launches and stamps the first launch
 * time through one editor, then passes that same editor to showRateDialog, whose button listeners
 * later set dontshowagain on it and apply it again. The dialog does not block, so the launch count
 * is applied before any button is pressed.
 */
package app.premium

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.text.format.DateUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solrovia.app.App
import com.solrovia.app.R
import core.log.Logger

object AppRater {
    fun checkAndShowRateDialog(activity: Activity) {
        val prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        val editor = prefs.edit()

        // Returning here also stops the launch count from growing once the user has opted out.
        if (prefs.getBoolean("dontshowagain", false)) return

        // A stored count of 4 becomes 5, which meets the launch threshold below.
        val launchCount = prefs.getLong("launch_count", 0) + 1
        editor.putLong("launch_count", launchCount)

        var dateFirstLaunch = prefs.getLong("date_firstlaunch", 0)
        // Zero marks a first launch that was never recorded, so the current time is stored once
        // and then kept.
        if (dateFirstLaunch == 0L) {
            dateFirstLaunch = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", dateFirstLaunch)
        }

        // Needs at least five launches and one day since the first. Once both hold, the dialog
        // shows on every launch until dontshowagain is set.
        if (launchCount >= 5 && System.currentTimeMillis() >= dateFirstLaunch + DateUtils.DAY_IN_MILLIS) {
            showRateDialog(activity, editor)
        }

        editor.apply()
    }

    /**
     * With a null editor the buttons still work but nothing is saved, so the dialog can come back.
     */
    fun showRateDialog(activity: Activity, editor: SharedPreferences.Editor?) {
        val builder = MaterialAlertDialogBuilder(activity)
        builder.setTitle(activity.getString(R.string.rate_dialog_title, activity.getString(R.string.app_name)))
        builder.setMessage(R.string.rate_dialog_message)
        builder.setNeutralButton(R.string.rate_dialog_cancel, DismissListener)
        builder.setNegativeButton(R.string.option_never, NeverShowListener(activity, editor))
        builder.setPositiveButton(R.string.rate_dialog_ok, ReviewRequestListener(activity, editor))
        builder.show()
    }

    class NeverShowListener(activity: Activity, private val editor: SharedPreferences.Editor?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            editor?.putBoolean("dontshowagain", true)
            editor?.apply()
            dialog.dismiss()
        }
    }

    class ReviewRequestListener(private val activity: Activity, private val editor: SharedPreferences.Editor?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            val request = App.instance.reviewManager.requestReviewFlow()
            // dontshowagain is saved only when the review request succeeds; a failed request
            // leaves the prompt eligible on the next launch.
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We can get the ReviewInfo object
                    Logger.log("InAppReview", "We got a successful response.")
                    val reviewInfo = task.result
                    App.instance.reviewManager.launchReviewFlow(activity, reviewInfo)
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true)
                        editor.apply()
                    }
                }
            }
            // Runs right away, before the asynchronous review request completes.
            dialog.dismiss()
        }
    }

    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
