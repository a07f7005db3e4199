/*
 * Menu tab: initViews maps each menu row to its navigation action and sets a click listener on
 * each row of the inflated layout.
 */
package com.solrovia.app.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.solrovia.app.R
import app.ui.common.fragment.BaseFragment
import app.ui.main.MainViewModel

/**
 * The Menu tab: opens Recent, Premium, Settings and About, which no other screen starts.
 */
class MenuFragment : BaseFragment<MainViewModel>(MainViewModel::class.java) {

    override fun initViews() {
        // Maps each row id to its navigation action. A new menu entry needs a row in fragment_menu
        // and an action from menuFragment in the navigation graph.
        val entries = mapOf(
            R.id.recentItem to R.id.action_menuFragment_to_recentFragment,
            R.id.premiumItem to R.id.action_menuFragment_to_premiumFragment,
            R.id.settingsItem to R.id.action_menuFragment_to_settingsFragment,
            R.id.aboutItem to R.id.action_menuFragment_to_aboutFragment
        )
        entries.forEach { (itemId, actionId) ->
            requireView().findViewById<View>(itemId).setOnClickListener {
                findNavController().navigate(actionId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false; the fragment manager adds the view to container itself.
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so each return to the tab counts as a new view.
        analytics.sendScreenView("Image~MenuFragment")
    }
}
