/*
 * Builds the settings screen from the preferences XML and reacts to two preferences. Choosing a
 * new language relaunches the app's launch activity, stores the choice under "app_language" and
 * shows a toast naming that language. The promoted-channels switch is enabled only for users whose
 * permission is REMOVED_ADS or PREMIUM.
 */
package com.solrovia.app.ui.settings

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.solrovia.app.R
import com.solrovia.app.common.utils.UserUtils
import app.ui.common.fragment.BaseLegacyFragment
import app.ui.startup.StartViewModel
import java.util.Locale

class SettingsFragment : BaseLegacyFragment<StartViewModel>(StartViewModel::class.java) {

    private var languagePreference: ListPreference? = null
    private var promotedChannelsPreference: SwitchPreference? = null

    override fun onResume() {
        super.onResume()
        analytics?.sendScreenView("Image~SettingsFragment")
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)

        // The safe casts give null if a key is missing or has another preference type, and every
        // later use goes through ?. so that preference is then skipped.
        languagePreference = findPreference<Preference>("app_language") as? ListPreference
        promotedChannelsPreference = findPreference<Preference>("showPromotedChannels") as? SwitchPreference

        languagePreference?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference, newValue ->
                val restartIntent = requireContext().packageManager
                    .getLaunchIntentForPackage(requireContext().packageName)!!
                // CLEAR_TASK together with NEW_TASK clears the current task before the launch
                // activity starts, so the app comes back up with a fresh activity stack.
                restartIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                )
                requireActivity().finish()

                startActivity(restartIntent)

                val newLanguage: String = newValue.toString()
                preferences.edit().putString("app_language", newLanguage).apply()

                // The stored code is read back to build a Locale, falling back to the default
                // locale's language; for "de" under an English default, displayName gives "German"
                // for the toast.
                val localeNew = Locale(preferences.getString("app_language", Locale.getDefault().language)!!)
                val langName = localeNew.displayName
                Toast.makeText(
                    requireContext(),
                    getString(R.string.msg_changed_lang_to, langName),
                    Toast.LENGTH_LONG
                ).show()
                // Returning true accepts the change, so the ListPreference also records newValue
                // itself.
                true
            }

        // For any other permission the switch keeps the enabled state from the XML.
        if (UserUtils.getPermission(requireContext()) == UserUtils.Permission.REMOVED_ADS ||
            UserUtils.getPermission(requireContext()) == UserUtils.Permission.PREMIUM
        ) {
            promotedChannelsPreference?.setEnabled(true)
        }
    }
}
