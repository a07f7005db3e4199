package com.github.javiersantos.piracychecker.activities

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.view.View

// Returns the application's label, or an empty string if it can't be resolved.
internal fun Context.getAppName(): String {
    val title = try {
        packageManager?.getApplicationLabel(applicationInfo)?.toString() ?: ""
    } catch (e: Exception) {
        ""
    }
    // A blank label falls back to nonLocalizedLabel when labelRes is 0, otherwise to the labelRes
    // string; any lookup failure yields an empty string.
    return if (title.isNotBlank() && title.isNotEmpty()) {
        title
    } else if (applicationInfo?.labelRes == 0) {
        applicationInfo?.nonLocalizedLabel?.toString() ?: ""
    } else {
        try {
            getString(applicationInfo.labelRes)
        } catch (e: Exception) {
            ""
        }
    }
}

// Sets or clears the light status bar flag on this view.
@TargetApi(23)
internal fun View.setupLightStatusBar(enable: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        systemUiVisibility = if (enable) {
            systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light status bar bit and keeps every other flag set.
            systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
        }
    }
}
