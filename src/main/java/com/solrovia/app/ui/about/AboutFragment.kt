/*
 * Builds the about screen on MainViewModel: initViews fills in fixed version and build text and
 * wires each menu row to an outside action, which is composing an email, asking the app-wide
 * review manager for an in-app review, or opening a social page through a view intent. initViews
 * reads every view through requireView, so it needs the layout that onCreateView inflates to be in
 * place first.
 */
package com.solrovia.app.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.solrovia.app.App
import com.solrovia.app.R
import app.ui.common.fragment.BaseFragment
import app.ui.main.MainViewModel

import core.log.Logger
import net.base.app.common.intents.sendEmail

class AboutFragment : BaseFragment<MainViewModel>(MainViewModel::class.java) {

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.appVersionTextView).text = "1.1.2-240-RELEASE"

        requireView().findViewById<ConstraintLayout>(R.id.sendEmailItem).setOnClickListener {
            sendEmail(this, "android-help@mail.example")
        }

        requireView().findViewById<ConstraintLayout>(R.id.playStoreItem).setOnClickListener {

            // The review flow has two steps: this request fetches a ReviewInfo asynchronously, and
            // only a successful result goes on to launchReviewFlow; a failed request ends here
            // with nothing shown.
            val request = App.instance.reviewManager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We can get the ReviewInfo object
                    Logger.log("InAppReview", "We got a successful response.")
                    // task.result is read only inside the success branch.
                    val reviewInfo = task.result

                    // The activity is read when the request completes, not when the item is
                    // tapped; a fragment left by then launches nothing.
                    activity?.let { App.instance.reviewManager.launchReviewFlow(it, reviewInfo) }
                }
            }

        }

        requireView().findViewById<ConstraintLayout>(R.id.twitterItem).setOnClickListener {
            val uri = Uri.parse("https://twitter.com/exampleapp")
            // An ACTION_VIEW intent on a web URI lets the system choose which installed app opens
            // the page.
            val viewIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(viewIntent)
        }

        requireView().findViewById<ConstraintLayout>(R.id.facebookItem).setOnClickListener {
            val uri = Uri.parse("https://facebook.com/exampleapp")
            val viewIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(viewIntent)
        }

        requireView().findViewById<TextView>(R.id.buildTextView).text =
            "Build 240"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onResume() {
        super.onResume()
        // analytics is nullable, so the screen view is sent only when the base fragment has one.
        analytics?.sendScreenView("Image~AboutFragment")
    }

}
