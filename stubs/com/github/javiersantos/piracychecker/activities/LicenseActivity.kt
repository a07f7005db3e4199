// Stand-in for com.github.javiersantos.piracychecker.activities.LicenseActivity (PiracyChecker): the
// screen that takes the app's place when the licence is refused (Display.ACTIVITY). Its layout is
// built in code; it uses the library's helpers in ActivityUtils.kt (app name, light status bar).
package com.github.javiersantos.piracychecker.activities

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.github.javiersantos.piracychecker.unlicensedMessage

class LicenseActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (24 * resources.displayMetrics.density).toInt()
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
        }
        layout.addView(TextView(this).apply {
            text = getAppName()
            textSize = 22f
            setTextColor(Color.BLACK)
        })
        layout.addView(TextView(this).apply {
            text = unlicensedMessage()
            textSize = 16f
            setTextColor(Color.DKGRAY)
            setPadding(0, padding / 2, 0, 0)
        })
        setContentView(layout)
        window.statusBarColor = Color.WHITE
        window.decorView.setupLightStatusBar(true)
    }
}
