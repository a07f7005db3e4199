/*
 * Builds a Context whose resources use the language saved under app_language, or the current
 * default language if none is saved.
 */
package app.premium

import android.content.Context
import android.content.res.Configuration
import android.preference.PreferenceManager
import java.util.Locale

object LocaleHelper {
    fun getSavedLanguage(context: Context): String {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString("app_language", Locale.getDefault().language)!!
    }

    fun applySavedLocale(context: Context): Context {
        return applyLanguage(context, getSavedLanguage(context))
    }

    fun applyLanguage(context: Context, lang: String): Context {
        return createLocaleContext(context, lang)
    }

    fun createLocaleContext(context: Context, lang: String): Context {
        val locale = Locale(lang)
        // Changes the process-wide default, so later fallbacks in getSavedLanguage return this
        // language.
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // Only the returned context carries the new locale; the original configuration was copied,
        // not changed.
        return context.createConfigurationContext(config)
    }
}
